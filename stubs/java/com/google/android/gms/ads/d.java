package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for an ad size: j is the banner, 50 dp high. */
public final class d {
    public static final d j = new d(50);

    private final int heightDp;

    private d(int heightDp) {
        this.heightDp = heightDp;
    }

    /** The height in pixels on this screen. */
    public int b(Context context) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }
}
