// Stand-in for the Google Mobile Ads class AdLoader: the real SDK is not served here,
// and this one sends nothing over the network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {

    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.nativeAdListener = builder.nativeAdListener;
        this.adListener = builder.adListener;
    }

    /** Answers later on the main thread: an ad with no assets, or a failure naming the id. */
    public void loadAd(AdRequest adRequest) {
        // The adRequest is ignored and nothing is fetched, whereas the SDK sends the request and
        // answers once the network replies.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (MobileAds.isWellFormedAdUnitId(adUnitId)) {
                if (nativeAdListener != null) {
                    nativeAdListener.onNativeAdLoaded(new EmptyNativeAd());
                }
            } else if (adListener != null) {
                adListener.onAdFailedToLoad(
                        new LoadAdError("Malformed ad unit id: " + adUnitId));
            }
        });
    }

    /** A loaded native ad with no assets: every getter answers null. */
    private static final class EmptyNativeAd extends NativeAd {

        @Override
        public String getHeadline() {
            return null;
        }

        @Override
        public String getBody() {
            return null;
        }

        @Override
        public String getCallToAction() {
            return null;
        }

        @Override
        public NativeAd.Image getIcon() {
            return null;
        }

        @Override
        public String getPrice() {
            return null;
        }

        @Override
        public String getStore() {
            return null;
        }

        @Override
        public Double getStarRating() {
            return null;
        }

        @Override
        public String getAdvertiser() {
            return null;
        }

        @Override
        public MediaContent getMediaContent() {
            return null;
        }

        @Override
        public void destroy() {
        }
    }

    public static class Builder {

        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            // The context is dropped in this stub, while the SDK's builder keeps it to load with.
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
