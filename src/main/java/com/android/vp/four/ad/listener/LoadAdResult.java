/*
 * Callbacks through which the ad loaders deliver a loaded interstitial or native ad, report
 * interstitial dismissal, or report no fill.
 */
package com.android.vp.four.ad.listener;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;

public interface LoadAdResult {

    void onMobInterstitialAdReady(InterstitialAd interstitialAd);

    void onAdmobNativeAdReady(NativeAd nativeAd);

    void onInterstitialAdDismiss();

    void onNoResult();

}
