package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for an ad size: BANNER is 50 dp high. */
public final class AdSize {
    /**
     * Keeps only a height, unlike the library's BANNER, which is also 320 dp wide.
     */
    public static final AdSize BANNER = new AdSize(50);

    private final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }

    /** The height in pixels on this screen. */
    public int getHeightInPixels(Context context) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }
}
