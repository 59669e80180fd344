/*
 * Tests the category and gateway deal screens against the server's deal data. The tests check that
 * a first page lists its deals, that each row binds its fields, and that its buy button opens the
 * deal's link. They also check that scrolling to the end loads further pages until the list footer
 * goes. The rest cover how the screens answer an empty result, a missing network and taps on their
 * headers. Row counts subtract the footer views, because a list with footers reports a wrapping
 * adapter whose count includes them.
 */
package com.gallenor.vapps.travel.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DealsTest extends AppTestSupport {

    /**
     * Waits for the adapter and requires exactly 10 deal rows on the first page; with a loading
     * footer attached, getCount is 11.
     */
    private static ListView firstPage(Activity activity, int listId) throws InterruptedException {
        ListView list = activity.findViewById(listId);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Checks a row's image and texts, then taps its Buy button. */
    private static void assertRowAndBuy(ListView list, int position, String title, int buyId) {
        // A null convertView makes the adapter inflate a fresh row, so this checks the binding
        // rather than a recycled view.
        View row = list.getAdapter().getView(position, null, list);
        // The cast requires the image to have been set from a bitmap, as DealsBaseAdapter does
        // with setImageBitmap.
        assertNotNull(((BitmapDrawable) ((ImageView) row.findViewById(R.id.deal_image)).getDrawable()).getBitmap());
        assertEquals(title, text(row, R.id.deal_title));
        assertTrue(text(row, R.id.deal_announcement).length() > 0);
        // The adapter appends "% off" to the discount; the price and value are expected to carry a
        // leading dollar sign from the data.
        assertTrue(text(row, R.id.deal_discount).endsWith("% off"));
        assertTrue(text(row, R.id.deal_price).startsWith("$"));
        assertTrue(text(row, R.id.deal_value).startsWith("$"));
        // The buy button lives inside the row, so it can be clicked even though the row is not
        // attached to the list.
        row.findViewById(buyId).performClick();
    }

    /** Scrolls to the end, page by page, until the list footer goes; returns the number of rows. */
    private static int scrollToTheEnd(ListView list) throws InterruptedException {
        // A screen keeps its footer while more pages may come; the loop ends when the last page
        // removes it.
        while (list.getFooterViewsCount() > 0) {
            int before = list.getCount();
            // Selecting the last position, the footer, scrolls the list to its end, which asks the
            // screen for the next page.
            list.setSelection(before - 1);
            // Idling lets the scroll be handled first; the wait then ends on a new row count or on
            // the footer's removal, and times out after 15 seconds if neither comes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            waitFor(() -> list.getCount() != before || list.getFooterViewsCount() == 0);
        }
        // With no footer left, getCount is the number of deal rows, for example 10 growing to 21
        // for the Miami gateway deals.
        return list.getCount();
    }

    @Test
    public void gatewayDealsShowTheFirstPageAndBuyOpensTheDeal() throws Exception {
        store("country", "USA", "city_id", "miami", "cityname", "Miami");
        Gateway_Deals_Activity deals = open(Gateway_Deals_Activity.class);
        ListView list = firstPage(deals, R.id.deal_city_getway_list);
        // Position 2 is the third row, whose title is "Miami Getaway 3".
        assertRowAndBuy(list, 2, "Miami Getaway 3", R.id.gatway_btn_buy);
        assertOpensUrl(deals, "https://example.com/deals/miami-getaway-3");
    }

    @Test
    public void categoryDealsShowTheFirstPageAndBuyOpensTheDeal() throws Exception {
        store("country_iso_code", "US", "divisionId", "new-york", "category", "tour-travel");
        Show_Deals_Activity deals = open(Show_Deals_Activity.class);
        ListView list = deals.findViewById(R.id.list_view_main121);
        waitFor(() -> list.getAdapter() != null);
        // The New York tour deals fit in 3 rows, fewer than a full page, so firstPage's count of
        // 10 would not hold here.
        assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertRowAndBuy(list, 0, "New York City Tour 1", R.id.btn_buy);
        assertOpensUrl(deals, "https://example.com/deals/new-york-city-tour-1");
    }

    @Test
    public void gatewayDealsPageOnScrollToTheEndAndSaySoThere() throws Exception {
        store("country", "USA", "city_id", "miami");
        ListView list = firstPage(open(Gateway_Deals_Activity.class), R.id.deal_city_getway_list);
        assertEquals(21, scrollToTheEnd(list));
        // The end toast's text starts with a space, exactly as the gateway screen shows it.
        assertEquals(" No more deals found.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getFooterViewsCount());
    }

    @Test
    public void categoryDealsPageOnScrollToTheEndAndDropTheListFooter() throws Exception {
        store("country_iso_code", "US", "divisionId", "new-york", "category", "hotels-and-accommodations");
        ListView list = firstPage(open(Show_Deals_Activity.class), R.id.list_view_main121);
        assertEquals(25, scrollToTheEnd(list));
        assertEquals(0, list.getFooterViewsCount());
        // Index 24 is the last of the 25 rows, so the final page arrived in order.
        assertEquals("New York Hotel 25", ((TextView) list.getAdapter().getView(24, null, list)
                .findViewById(R.id.deal_title)).getText().toString());
    }

    @Test
    public void aDealWithNoOptionsEndsThePageAndEveryRowKeepsItsOwnFields() throws Exception {
        // The Toronto data hold a deal without options. Both screens stop that page at 2 rows, and
        // row 1 must show its own price rather than one carried over from another deal.
        store("country_iso_code", "CA", "divisionId", "toronto", "category", "tour-travel", "city_id", "toronto");
        Object[][] screens = {{Show_Deals_Activity.class, R.id.list_view_main121},
                {Gateway_Deals_Activity.class, R.id.deal_city_getway_list}};
        for (Object[] screen : screens) {
            ListView list = open((Class<?>) screen[0]).findViewById((Integer) screen[1]);
            waitFor(() -> list.getAdapter() != null);
            assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
            assertEquals("$64", text(list.getAdapter().getView(1, null, list), R.id.deal_price));
        }
    }

    @Test
    public void anEmptyFirstPageSaysNotFoundAndOkGoesToTheCities() throws Exception {
        // The Paris hotel deals come back empty, so the screen shows its not-found dialog instead
        // of a list.
        store("country_iso_code", "FR", "divisionId", "paris", "category", "hotels-and-accommodations");
        Show_Deals_Activity deals = open(Show_Deals_Activity.class);
        waitForDialog(R.id.textview_deal, "Travel deals not found.Please try again !")
                .findViewById(R.id.btn_yes1).performClick();
        assertStarted(deals, City_List_Activity.class);
        // The screen finishes once it has started the city list.
        assertTrue(deals.isFinishing());
    }

    @Test
    public void buyWithNoNetworkSaysSo() throws Exception {
        store("country_iso_code", "US", "divisionId", "new-york", "category", "hotels-and-accommodations",
                "city_id", "miami");
        Object[][] screens = {{Show_Deals_Activity.class, R.id.list_view_main121, R.id.btn_buy},
                {Gateway_Deals_Activity.class, R.id.deal_city_getway_list, R.id.gatway_btn_buy}};
        for (Object[] screen : screens) {
            Activity deals = open((Class<?>) screen[0]);
            ListView list = firstPage(deals, (Integer) screen[1]);
            // The current network info is saved and restored after each screen, so the next screen
            // loads its page online.
            ConnectivityManager manager = (ConnectivityManager) deals.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo online = manager.getActiveNetworkInfo();
            goOffline();
            // Going offline only after the page has loaded means just the buy tap sees no network;
            // it must show a toast and start nothing.
            list.getAdapter().getView(0, null, list).findViewById((Integer) screen[2]).performClick();
            assertEquals("Please check network connection.", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(deals).getNextStartedActivity());
            shadowOf(manager).setActiveNetworkInfo(online);
        }
    }

    @Test
    public void headerCountryAndCityGoBack() {
        // Each entry is the screen, the header view to tap and the screen that tap must start;
        // only the header colour preference is set for these.
        Object[][] taps = {
                {Gateway_Deals_Activity.class, R.id.gatwaycountry_textview, GatewayCountry_List.class},
                {Gateway_Deals_Activity.class, R.id.gatway_city_textview, Gateway_City_List.class},
                {Show_Deals_Activity.class, R.id.main_text_view, Country_List_Activity.class},
                {Show_Deals_Activity.class, R.id.city_name_textview, City_List_Activity.class}};
        for (Object[] tap : taps) {
            Activity deals = open((Class<?>) tap[0]);
            deals.findViewById((Integer) tap[1]).performClick();
            assertStarted(deals, (Class<?>) tap[2]);
            assertTrue(deals.isFinishing());
        }
    }
}
