package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the ads SDK's entry point: ads are not rebuilt here, so there is nothing to start. */
public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
