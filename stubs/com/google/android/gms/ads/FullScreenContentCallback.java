// Stand-in for the Google Mobile Ads class FullScreenContentCallback: the real SDK is not served here,
// and this one sends nothing over the network.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }
}
