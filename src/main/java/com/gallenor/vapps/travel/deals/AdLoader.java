/*
 * Sizes a footer layout and an AdMob banner that share the bottom of the screen. loadAd starts the
 * ads SDK and sends a banner request. It then picks at random between the plain footer at 9% of
 * the screen height and, when a network is present, the banner shown at its own height. If the
 * request fails later, the listener switches back to the plain footer.
 */
package com.gallenor.vapps.travel.deals;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.Random;

public class AdLoader {
    public static void loadAd(final Context context, String appId, final AdView adView, final RelativeLayout container, boolean hasNetwork, final int screenHeight) {
        MobileAds.initialize(context, appId);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {
            @Override
            public void c() {

            }

            @Override
            public void onAdFailedToLoad(int i) {

                // On failure the footer takes 9% of the screen height, e.g. 1920 * 9 / 100 = 172
                // px, and the banner leaves the layout.
                container.getLayoutParams().height = screenHeight * 9 / 100;
                adView.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void e() {

            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void g() {
                super.g();
            }
        });
        adView.loadAd(adRequest);
        // Banner height as a whole percent of the screen, truncated: a 150 px banner on a 1920 px
        // screen gives 15000 / 1920 = 7, so the banner branch sets 1920 * 7 / 100 = 134 px.
        int bannerPercent = AdSize.BANNER.getHeightInPixels(context) * 100 / screenHeight;

        // Randomly shows either the ad banner or the plain footer
        int random = new Random().nextInt(2);
        if (random == 0) {
            container.getLayoutParams().height = screenHeight * 9 / 100;
            adView.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
        } else {
            if (hasNetwork) {
                container.getLayoutParams().height = screenHeight * bannerPercent / 100;
                // INVISIBLE rather than GONE keeps the footer taking its height in the layout
                // while the banner shows.
                container.setVisibility(View.INVISIBLE);
                adView.setVisibility(View.VISIBLE);
            } else {
                container.getLayoutParams().height = screenHeight * 9 / 100;
                container.setVisibility(View.VISIBLE);
                adView.setVisibility(View.GONE);
            }
        }
    }
}
