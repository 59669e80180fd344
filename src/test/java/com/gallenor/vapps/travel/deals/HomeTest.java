/*
 * Tests the splash and home screens. They cover the splash's timed hand-off, the home header and
 * tiles, and the exit dialog. They also check the interstitial that only a home started from the
 * splash shows, and how AdLoader shares the footer area between a banner and the promo footer.
 * Layout sizes are derived from the display height with integer percentages, and the tests compute
 * the expected values the same way.
 */
package com.gallenor.vapps.travel.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {

    @Test
    public void splashOpensHomeWithShowadAfterThreeSecondsAndFinishes() {
        Splase_Screen splash = open(Splase_Screen.class);
        // After 2.9 seconds of looper time nothing may have started; the next 100 ms crosses the
        // 3-second mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The home screen receives the showad extra, which is what turns on its interstitial.
        assertEquals("showad", assertStarted(splash, Home_Screen_Categories_Activity.class).getStringExtra("showad"));
        assertTrue(splash.isFinishing());

        // A second splash is closed with back and destroyed before its 3 seconds pass.
        ActivityController<Splase_Screen> leftEarly = Robolectric.buildActivity(Splase_Screen.class).setup();
        leftEarly.get().onBackPressed();
        leftEarly.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // Once that splash is gone, the 3 seconds running out must start nothing.
        assertNull(shadowOf(leftEarly.get()).getNextStartedActivity());
    }

    @Test
    public void headerIsSizedFromTheScreenAndEachTileStoresItsChoiceAndOpensItsScreen() {
        // Each entry is the tile view, the header_name and category it must store, and the screen
        // it must open; the Gateways tile stores the same text for both.
        Object[][] tiles = {
                {R.id.linear_flights, "Gateways", "Gateways", GatewayCountry_List.class},
                {R.id.linear_hotel, "Hotel AND Accommodation", "hotels-and-accommodations", Country_List_Activity.class},
                {R.id.linear_tour, "Tour AND Travel", "tour-travel", Country_List_Activity.class}};
        for (Object[] tile : tiles) {
            // Clearing the preferences before each tile proves that each click writes its own
            // values, including the header colour.
            prefs().edit().clear().commit();
            Home_Screen_Categories_Activity home = open(Home_Screen_Categories_Activity.class);
            // The header is 8% of the display height, for example 64 pixels on an 800-pixel
            // screen; the logo is 97% of that, 62 after integer division.
            int header = home.getResources().getDisplayMetrics().heightPixels * 8 / 100;
            assertEquals(header, home.findViewById(R.id.header_id).getLayoutParams().height);
            assertEquals(header * 97 / 100, home.findViewById(R.id.log_iamge).getLayoutParams().width);
            home.findViewById((Integer) tile[0]).performClick();
            assertEquals(tile[1], prefs().getString("header_name", null));
            assertEquals(tile[2], prefs().getString("category", null));
            assertEquals("#82b548", prefs().getString("color_header_footer", null));
            assertStarted(home, (Class<?>) tile[3]);
            assertTrue(home.isFinishing());
        }
    }

    @Test
    public void exitDialogNoClosesItAndYesGoesHome() {
        Home_Screen_Categories_Activity home = open(Home_Screen_Categories_Activity.class);
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The back press shows a dialog instead of leaving the screen.
        assertEquals("Do you want to exit ?", ((TextView) dialog.findViewById(R.id.txt_dia)).getText().toString());
        // No only dismisses the dialog: the screen stays and starts nothing.
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());

        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // Yes starts the launcher's home screen, an ACTION_MAIN intent with CATEGORY_HOME, and
        // finishes.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeLeavesOneOfTheFooterOutcomesAndShowsTheInterstitialOnlyWithShowad() {
        Home_Screen_Categories_Activity home = Robolectric.buildActivity(Home_Screen_Categories_Activity.class,
                new Intent().putExtra("showad", "showad")).setup().get();
        // Idling lets posted ad work finish before the footer and the banner are read.
        shadowOf(Looper.getMainLooper()).idle();
        RelativeLayout footer = home.findViewById(R.id.footer_id);
        AdView adView = home.findViewById(R.id.adView);
        int height = home.getResources().getDisplayMetrics().heightPixels;
        // Either outcome is accepted: without a banner the footer stays visible at 9% of the
        // display height, while a shown banner hides the footer with INVISIBLE, which keeps its
        // place in the layout.
        if (adView.getVisibility() == View.GONE) {
            assertEquals(View.VISIBLE, footer.getVisibility());
            assertEquals(height * 9 / 100, footer.getLayoutParams().height);
        } else {
            assertEquals(View.VISIBLE, adView.getVisibility());
            assertEquals(View.INVISIBLE, footer.getVisibility());
        }
        // Exactly one InterstitialAd log entry marks the start with showad; a home opened without
        // the extra must log none.
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());

        ShadowLog.clear();
        open(Home_Screen_Categories_Activity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
    }

    @Test
    public void adLoaderShowsTheBannerOnlyWithANetworkAndSizesTheFooterFromTheScreen() {
        Home_Screen_Categories_Activity home = open(Home_Screen_Categories_Activity.class);
        RelativeLayout footer = home.findViewById(R.id.footer_id);
        AdView adView = home.findViewById(R.id.adView);
        // The banner's pixel height as a whole percent of the 1000-pixel height passed to loadAd,
        // rounded down; a 50-pixel banner gives 5.
        int bannerPercent = AdSize.BANNER.getHeightInPixels(home) * 100 / 1000;
        Set<String> outcomes = new HashSet<>();
        // 64 calls give each outcome of the enabled load room to appear; the disabled load that
        // follows must reset the views every time.
        for (int i = 0; i < 64; i++) {
            AdLoader.loadAd(home, "app", adView, footer, true, 1000);
            outcomes.add(footer.getVisibility() + "/" + adView.getVisibility() + "/" + footer.getLayoutParams().height);
            AdLoader.loadAd(home, "app", adView, footer, false, 1000);
            assertEquals(View.VISIBLE, footer.getVisibility());
            assertEquals(View.GONE, adView.getVisibility());
            // 90 is 9% of the 1000 passed in.
            assertEquals(90, footer.getLayoutParams().height);
        }
        Set<String> expected = new HashSet<>();
        expected.add(View.VISIBLE + "/" + View.GONE + "/90");
        // With VISIBLE as 0, INVISIBLE as 4 and GONE as 8, the outcomes read "0/8/90" and, for a
        // 50-pixel banner, "4/0/50".
        expected.add(View.INVISIBLE + "/" + View.VISIBLE + "/" + bannerPercent * 10);
        assertEquals(expected, outcomes);
    }
}
