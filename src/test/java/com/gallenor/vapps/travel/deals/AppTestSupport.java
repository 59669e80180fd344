/*
 * Shared base for the app's Robolectric tests. One DealsApiServer serves each test class: it is
 * started before the class's first test and stopped after its last. Before every test, a media
 * info provider and a header colour preference are set. The static helpers write preferences, open
 * activities, pump the main looper while background loads run, check started intents and dialogs,
 * read list rows and cut the network.
 */
package com.gallenor.vapps.travel.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import dealsapi.DealsApiServer;

/** The host's part for the app's tests: the deals API stand-in, media info and the main looper. */
abstract class AppTestSupport {
    /**
     * Static, so every test in a class talks to the same server; a test that stops it must start a
     * new one and store it here, so that stopServer stops the new one.
     */
    static DealsApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = DealsApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUpHost() {
        // Gives every MediaPlayer data source an empty MediaInfo, so a player the app sets up has
        // media info under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // commit writes synchronously, so the value is in place before a test opens any screen.
        prefs().edit().putString("color_header_footer", "#82b548").commit();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Arguments come in key, value pairs, so store("country", "USA", "city_id", "miami") writes
     * two strings; an odd count throws on the last key.
     */
    static void store(String... keysAndValues) {
        SharedPreferences.Editor editor = prefs().edit();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            editor.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        // A single commit applies all the pairs together before the caller opens the next screen.
        editor.commit();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Class<?> screen) {
        // The caller's T must match screen, or the assignment throws ClassCastException; setup
        // leaves the activity resumed and visible.
        return Robolectric.buildActivity((Class<T>) screen).setup().get();
    }

    /** Runs the main looper until the condition holds: AsyncTasks work on threads of their own. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A wall-clock limit of 15 seconds, checked only after the condition fails, so a condition
        // that holds in time never reaches fail.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling runs whatever background work has posted back to the main thread, such as an
            // AsyncTask's onPostExecute, before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // The short sleep gives worker threads time to run between idles.
            Thread.sleep(10);
        }
    }

    /** Asserts that the activity started the given screen and returns its intent. */
    static Intent assertStarted(Activity from, Class<?> screen) {
        // Consumes a started intent from the activity's record, so the next call checks a
        // different one; if nothing was started this is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void assertOpensUrl(Activity from, String url) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Only the action and the data are compared, which fits an implicit view intent with no
        // component set.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    /** Waits for a dialog showing the text in the view with textId, and returns it. */
    static Dialog waitForDialog(int textId, String text) throws InterruptedException {
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only the latest dialog is checked, and only while it is showing; a dismissed or
            // unrelated dialog keeps the wait going.
            TextView view = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(textId);
            return view != null && text.equals(view.getText().toString());
        });
        // Returns the latest dialog again, which is the one just matched unless another has
        // appeared since.
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the list to be filled and returns its rows' texts. */
    static String rows(Activity activity, int listId) throws InterruptedException {
        ListView list = activity.findViewById(listId);
        // Waits only for an adapter to be attached, so the result reflects whatever the adapter
        // counts at that moment.
        waitFor(() -> list.getAdapter() != null);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Joins each item's text with commas, giving for example "USA,Canada".
            rows.append(rows.length() == 0 ? "" : ",").append(list.getAdapter().getItem(i));
        }
        return rows.toString();
    }

    static void clickRow(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        // populateItems lays out the rows so performItemClick has a view at the position; the
        // assertion requires a click listener to handle the click.
        shadowOf(list).populateItems();
        assertTrue(shadowOf(list).performItemClick(position));
    }

    static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, getActiveNetworkInfo returns null for the rest of the test.
        shadowOf(manager).setActiveNetworkInfo(null);
    }
}
