package com.google.android.gms.ads;

/** Stand-in for the ads listener. onAdLoaded() is called when an ad has loaded. */
public class AdListener {
    public void c() {
    }

    public void e() {
    }

    public void onAdLoaded() {
    }

    public void g() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
