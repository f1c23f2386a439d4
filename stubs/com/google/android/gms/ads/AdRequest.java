// Stand-in for the Google Mobile Ads class AdRequest: the real SDK is not served here,
// and this one sends nothing over the network.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
