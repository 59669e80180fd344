/*
 * Reads a URL's whole response body into memory and decodes it as UTF-8 in a single blocking call,
 * so it must not run on Android's main thread. A connection attempt may take up to 5 seconds and
 * each read up to 4, and any IOException along the way ends the call.
 */
package com.gallenor.vapps.travel.deals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Fetches a URL's body as a String. Returns null when the request fails, which every caller takes
 * as a failed load.
 */
public class HttpFetcher {

    public String fetch(String url) {
        try {
            URLConnection conn = new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(4000);
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 only at end of stream; each pass copies just the bytes that read
                // filled, from 0 to read.
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
                return body.toString("UTF-8");
            } finally {
                // Closing in finally releases the stream even when a read throws; that exception
                // still reaches the catch below.
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
