package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for a full-screen ad: it serves no ads and calls nothing outside this machine. A load
 * reports to the listener set by then, on the main thread, as a finished load; show() shows nothing
 * and only logs that it was called.
 */
public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The library throws IllegalStateException here if no ad unit ID is set yet; this stub skips
     * that check and never fails.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    /** Whether an ad has loaded. */
    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad: here only a log line. */
    public void show() {
        Log.i("InterstitialAd", "show " + adUnitId);
    }
}
