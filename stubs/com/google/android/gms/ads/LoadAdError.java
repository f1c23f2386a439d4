// Stand-in for the Google Mobile Ads class LoadAdError: the real SDK is not served here,
// and this one sends nothing over the network.
package com.google.android.gms.ads;

public class LoadAdError {

    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
