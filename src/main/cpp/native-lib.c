/*
 * native-lib: the API addresses that ApiKeys reads. Each is a prefix that its caller appends
 * to. API_BASE comes from the build (the pom's api.base property).
 */
#include <jni.h>

#ifndef API_BASE
#define API_BASE "http://127.0.0.1:8089/"
#endif

#define API_KEY(name, path) \
    JNIEXPORT jstring JNICALL Java_com_gallenor_vapps_travel_deals_ApiKeys_##name(JNIEnv *env, jclass cls) { \
        return (*env)->NewStringUTF(env, API_BASE path); \
    }

API_KEY(countryList, "countries")
API_KEY(cityList, "divisions?country=")
API_KEY(gatewayCityList, "divisions")
API_KEY(gatewayDealsActivity, "deals?division_id=")
API_KEY(showDealsActivity, "deals?country=")
API_KEY(getAd, "info?r=")
