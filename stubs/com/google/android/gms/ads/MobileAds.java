// Stand-in for the Google Mobile Ads class MobileAds: the real SDK is not served here,
// and this one sends nothing over the network.
package com.google.android.gms.ads;

import android.content.Context;

import java.util.regex.Pattern;

public class MobileAds {

    private static final Pattern AD_UNIT_ID = Pattern.compile("ca-app-pub-\\d+/\\d+");

    private MobileAds() {
    }

    /** Nothing to set up: this stand-in has no SDK state. */
    public static void initialize(Context context) {
    }

    /**
     * Stand-in only: the one check deciding whether a load succeeds. Public because the
     * interstitial package uses it too.
     */
    public static boolean isWellFormedAdUnitId(String adUnitId) {
        return adUnitId != null && AD_UNIT_ID.matcher(adUnitId).matches();
    }
}
