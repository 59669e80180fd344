/*
 * Exposes strings from the native-lib library as static fields, and City_List_Activity uses
 * cityListKey and adKey as URL prefixes. The static block comes before the field initializers, so
 * the library is loaded before they call the native methods.
 */
package com.gallenor.vapps.travel.deals;

public class ApiKeys {

    static {
        System.loadLibrary("native-lib");
    }

    public static String cityListKey = cityList();
    public static String countryListKey = countryList();
    public static String gatewayCityListKey = gatewayCityList();
    public static String gatewayDealsActivityKey = gatewayDealsActivity();
    public static String showDealsActivityKey = showDealsActivity();
    public static String adKey = getAd();

    public native static String cityList();

    public native static String countryList();

    public native static String gatewayCityList();

    public native static String gatewayDealsActivity();

    public native static String showDealsActivity();

    public native static String getAd();
}
