/*
 * Tests the country and city list screens on both the gateway and the category paths, and the
 * footer promo that every screen carries. Lists are filled from the server, and a row tap stores
 * its choice in the default preferences and opens the next screen. Back goes one screen up. A
 * failed or offline load shows a dialog whose button leaves the screen. The footer is refreshed
 * through a Handler each screen keeps in a field named handler, and destroying the screen must
 * stop it.
 */
package com.gallenor.vapps.travel.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ListsTest extends AppTestSupport {

    @Test
    public void everyFooterShowsThePromoAndOpensItsLink() throws Exception {
        // One set of choices serves all seven screens, covering both the gateway and the category
        // paths.
        store("category", "hotels-and-accommodations", "country", "USA", "country_iso_code", "US",
                "divisionId", "new-york", "city_id", "miami");
        // Each entry is the screen, its footer text view and the footer view that takes the tap;
        // the ids differ from screen to screen.
        Object[][] screens = {
                {Home_Screen_Categories_Activity.class, R.id.home_ads_textview, R.id.footer_id},
                {GatewayCountry_List.class, R.id.id_ad, R.id.country_footer_gateway_ralative},
                {Gateway_City_List.class, R.id.ad_foo, R.id.city_footer_gateway_ralative},
                {Gateway_Deals_Activity.class, R.id.get_deal_ad, R.id.deal_city_footer_gateway_ralative},
                {Country_List_Activity.class, R.id.ads, R.id.footer_country},
                {City_List_Activity.class, R.id.adscity, R.id.city_footer_relativelayout},
                {Show_Deals_Activity.class, R.id.adsdeals, R.id.main_footer}};
        for (Object[] screen : screens) {
            Activity activity = open((Class<?>) screen[0]);
            TextView footerText = activity.findViewById((Integer) screen[1]);
            // The footer text arrives from a load, so the tap is made only once the promo text is
            // showing.
            waitFor(() -> footerText.getText().toString().equals("Winter sale: up to 50% off"));
            activity.findViewById((Integer) screen[2]).performClick();
            assertOpensUrl(activity, "https://example.com/winter-sale");
        }
    }

    @Test
    public void aFooterTapBeforeAnyPromoHasLoadedOpensNothing() {
        // Offline, no promo can load, so each footer tap has nothing to open.
        goOffline();
        Object[][] screens = {
                {GatewayCountry_List.class, R.id.country_footer_gateway_ralative},
                {Gateway_Deals_Activity.class, R.id.deal_city_footer_gateway_ralative},
                {Country_List_Activity.class, R.id.footer_country},
                {City_List_Activity.class, R.id.city_footer_relativelayout},
                {Show_Deals_Activity.class, R.id.main_footer}};
        for (Object[] screen : screens) {
            Activity activity = open((Class<?>) screen[0]);
            activity.findViewById((Integer) screen[1]).performClick();
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aDestroyedScreenStopsRefreshingItsFooter() throws Exception {
        goOffline();
        Class<?>[] screens = {Home_Screen_Categories_Activity.class, GatewayCountry_List.class, Gateway_City_List.class,
                Gateway_Deals_Activity.class, Country_List_Activity.class, City_List_Activity.class, Show_Deals_Activity.class};
        for (Class<?> screen : screens) {
            ActivityController<Activity> controller = Robolectric.buildActivity((Class<Activity>) screen).setup();
            // Reads the screen's own field handler by reflection. getDeclaredField finds it only
            // when it is declared on that class itself. get works without setAccessible only
            // because the test is in the same package, so the field must not be private.
            Handler refresh = (Handler) screen.getDeclaredField("handler").get(controller.get());
            // A message with what 0 is queued after setup and must be gone once the screen is
            // destroyed; the class name labels any failure.
            assertTrue(refresh.hasMessages(0));
            controller.pause().stop().destroy();
            assertFalse(screen.getSimpleName(), refresh.hasMessages(0));
        }
    }

    @Test
    public void gatewayCountryStoresTheChoiceAndOpensItsCities() throws Exception {
        GatewayCountry_List countries = open(GatewayCountry_List.class);
        assertEquals("USA,Canada", rows(countries, R.id.getway_list));
        // Position 1 is the second row, Canada; its name is stored under country before the city
        // list opens.
        clickRow(countries, R.id.getway_list, 1);
        assertEquals("Canada", prefs().getString("country", null));
        assertStarted(countries, Gateway_City_List.class);
        assertTrue(countries.isFinishing());

    }

    @Test
    public void backAndTheBackButtonGoWhereEachScreenSays() {
        // Each entry is the screen, its back button id and the screen that both back paths must
        // start; 0 marks a screen tested only with the back key.
        Object[][] screens = {
                {GatewayCountry_List.class, R.id.btn_image_cotry, Home_Screen_Categories_Activity.class},
                {Gateway_City_List.class, R.id.btn_back_get, GatewayCountry_List.class},
                {Gateway_Deals_Activity.class, 0, Gateway_City_List.class},
                {Country_List_Activity.class, R.id.image_back_button, Home_Screen_Categories_Activity.class},
                {City_List_Activity.class, R.id.image_back_button11, Country_List_Activity.class},
                {Show_Deals_Activity.class, 0, City_List_Activity.class}};
        for (Object[] screen : screens) {
            Class<?> type = (Class<?>) screen[0];
            Activity backPress = open(type);
            backPress.onBackPressed();
            assertStarted(backPress, (Class<?>) screen[2]);
            assertTrue(backPress.isFinishing());
            // A screen with a back button is opened afresh, since the first instance is already
            // finishing.
            if ((Integer) screen[1] != 0) {
                Activity backButton = open(type);
                backButton.findViewById((Integer) screen[1]).performClick();
                assertStarted(backButton, (Class<?>) screen[2]);
            }
        }
    }

    @Test
    public void gatewayCitiesListOnlyTheStoredCountrysDivisions() throws Exception {
        store("country", "USA");
        Gateway_City_List cities = open(Gateway_City_List.class);
        assertEquals("New York,Chicago,Miami", rows(cities, R.id.city_getway_list));
        // Position 2 is Miami, stored as the id "miami" and the name "Miami".
        clickRow(cities, R.id.city_getway_list, 2);
        assertEquals("miami", prefs().getString("city_id", null));
        assertEquals("Miami", prefs().getString("cityname", null));
        assertStarted(cities, Gateway_Deals_Activity.class);

        // Changing the stored country alone changes which cities a newly opened screen lists.
        store("country", "Canada");
        assertEquals("Toronto,Vancouver", rows(open(Gateway_City_List.class), R.id.city_getway_list));
    }

    @Test
    public void countriesStoreTheChoiceAndOpenItsCities() throws Exception {
        Country_List_Activity countries = open(Country_List_Activity.class);
        assertEquals("USA,Canada,United Kingdom,France", rows(countries, R.id.list_view_country_list));
        // United Kingdom, at position 2, is stored by its ISO code GB and by its name.
        clickRow(countries, R.id.list_view_country_list, 2);
        assertEquals("GB", prefs().getString("country_iso_code", null));
        assertEquals("United Kingdom", prefs().getString("country_name", null));
        assertStarted(countries, City_List_Activity.class);
    }

    @Test
    public void citiesListTheCountrysDivisionsAndStoreTheChoice() throws Exception {
        store("country_iso_code", "CA", "country_name", "Canada");
        City_List_Activity cities = open(City_List_Activity.class);
        // The header shows the stored country_name.
        assertEquals("Canada", ((TextView) cities.findViewById(R.id.city_header)).getText().toString());
        assertEquals("Toronto,Vancouver", rows(cities, R.id.list_view_city));
        // Toronto's division id and name are stored before the deals screen opens.
        clickRow(cities, R.id.list_view_city, 0);
        assertEquals("toronto", prefs().getString("divisionId", null));
        assertEquals("Toronto", prefs().getString("city_name11", null));
        assertStarted(cities, Show_Deals_Activity.class);
    }

    @Test
    public void aFailedLoadShowsNotFoundAndOkGoesBack() throws Exception {
        // With the server down every load fails; the finally block starts a new server and stores
        // it, so the rest of the class and stopServer use it.
        server.stop();
        try {
            store("country", "USA", "country_iso_code", "US", "divisionId", "new-york", "category", "tour-travel",
                    "city_id", "miami");
            // Each entry is the screen, its not-found text and the screen its OK button returns
            // to.
            Object[][] screens = {
                    {Country_List_Activity.class, "Country not found.Please try again !", Home_Screen_Categories_Activity.class},
                    {City_List_Activity.class, "City not found.Please try again !", Country_List_Activity.class},
                    {Gateway_City_List.class, "City not found.Please try again !", GatewayCountry_List.class},
                    {Show_Deals_Activity.class, "Travel deals not found.Please try again !", City_List_Activity.class}};
            for (Object[] screen : screens) {
                Activity activity = open((Class<?>) screen[0]);
                Dialog dialog = waitForDialog(R.id.textview_deal, (String) screen[1]);
                dialog.findViewById(R.id.btn_yes1).performClick();
                assertStarted(activity, (Class<?>) screen[2]);
                assertTrue(activity.isFinishing());
            }
            // For the gateway deals screen, the test only waits for the dialog that shows on open
            // to close.
            open(Gateway_Deals_Activity.class);
            Dialog spinner = ShadowDialog.getLatestDialog();
            waitFor(() -> !spinner.isShowing());
        } finally {
            server = dealsapi.DealsApiServer.start();
        }
    }

    @Test
    public void offlineEveryListAndDealScreenSaysSoAndGoesHome() throws Exception {
        // goOffline lasts for the whole test, so every screen below opens without a network.
        goOffline();
        store("country", "USA", "country_iso_code", "US", "divisionId", "new-york", "city_id", "miami");
        Class<?>[] screens = {GatewayCountry_List.class, Gateway_City_List.class, Gateway_Deals_Activity.class,
                Country_List_Activity.class, City_List_Activity.class, Show_Deals_Activity.class};
        for (Class<?> screen : screens) {
            Activity activity = open(screen);
            // Each screen must show the connection dialog; its cancel button goes to the home
            // screen and finishes this one.
            Dialog dialog = waitForDialog(R.id.textview_internet, "Please check your internet Connection");
            dialog.findViewById(R.id.canel_btn).performClick();
            assertStarted(activity, Home_Screen_Categories_Activity.class);
            assertTrue(activity.isFinishing());
        }
    }
}
