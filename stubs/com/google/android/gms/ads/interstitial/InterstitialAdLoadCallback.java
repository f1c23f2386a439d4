// Stand-in for the Google Mobile Ads class InterstitialAdLoadCallback: the real SDK is not served here,
// and this one sends nothing over the network.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
