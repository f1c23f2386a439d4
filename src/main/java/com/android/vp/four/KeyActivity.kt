/*
 * Shows one of two mood images with a matching label, chosen by the "keyCode" extra, and fills a
 * container with a native ad laid out in one of two styles. The style is read from the stored
 * controller JSON first, so controllerConfig must run before any ad arrives. The result-native
 * load hands its ad to showNativeAd, which checks that the activity is still alive and destroys
 * the old ad before keeping the new one in mNativeAd. It then inflates the layout for the style
 * and binds the ad's fields through populateUnifiedNativeAdView. The held ad is destroyed in
 * onDestroy.
 */
package com.android.vp.four

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.android.vp.four.ad.base.ControllerStorage
import com.android.vp.four.ad.listener.LoadAdResult
import com.android.vp.four.ad.loader.AdHelper
import com.android.vp.four.common.NeedleStatus
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import org.json.JSONObject

class KeyActivity : AppCompatActivity(), View.OnClickListener {
    private var keyCode = 0
    private lateinit var ivKeyBack: ImageView
    private lateinit var ivKey: ImageView
    private lateinit var tvKey: TextView
    private var mNativeAd: NativeAd? = null
    /**
     * Layout selector for the native ad: 1 uses the full layout with price, rating, store and
     * advertiser; any other value uses the second layout and leaves those four views unbound.
     */
    private var adStyle = DefaultConstant.AD_STYLE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_key)
        NeedleStatus.customWindows(this, Color.parseColor("#001F40"), false)
        // Runs before the ad loads below, so showNativeAd and populateUnifiedNativeAdView see the
        // configured adStyle instead of the default.
        controllerConfig()
        ivKeyBack = findViewById(R.id.iv_key_back)
        ivKey = findViewById(R.id.iv_key)
        tvKey = findViewById(R.id.tv_key)
        ivKeyBack.setOnClickListener(this)

        // A missing extra means 0; a value other than 0 or 1 leaves the image and the label as the
        // layout defines them.
        keyCode = intent.getIntExtra("keyCode", 0)
        when (keyCode) {
            0 -> {
                ivKey.background = getDrawable(R.mipmap.icon_key_smile)
                tvKey.text = getString(R.string.key_smile)
            }
            1 -> {
                ivKey.background = getDrawable(R.mipmap.icon_key_cry)
                tvKey.text = getString(R.string.key_cry)
            }
        }
        // These two loads pass no listener, so nothing on this screen reacts to their outcome;
        // only the result native ad is displayed here.
        AdHelper.loadConnAd(this, null)
        AdHelper.loadHomeNative(this, null)
        AdHelper.loadResultNative(this, object : LoadAdResult {
            override fun onInterstitialAdDismiss() {
            }

            override fun onAdmobNativeAdReady(nativeAd: NativeAd?) {
                nativeAd?.let {
                    showNativeAd(it)
                }
            }

            override fun onNoResult() {
            }

            override fun onMobInterstitialAdReady(interstitialAd: InterstitialAd?) {
            }

        })
    }

    override fun onClick(v: View?) {
        // Only the back image has this listener, so every click closes the screen.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        mNativeAd?.destroy()
    }

    private fun showNativeAd(nativeAd: NativeAd?) {
        // An ad that arrives while the screen is closing or being recreated is destroyed at once
        // instead of being attached to views that are going away.
        if (isDestroyed || isFinishing || isChangingConfigurations) {
            nativeAd?.destroy()
            return
        }
        // The previous ad is destroyed before it is replaced, so at most one ad is held, and
        // onDestroy releases whichever one is current.
        mNativeAd?.destroy()
        mNativeAd = nativeAd
        val frameLayout = findViewById<FrameLayout>(R.id.fl_ad_result)
        val adView = if (adStyle == 1) {
            layoutInflater.inflate(R.layout.ad_unified, null) as NativeAdView
        }else {
            layoutInflater.inflate(R.layout.ad_unified_style_2, null) as NativeAdView
        }
        populateUnifiedNativeAdView(mNativeAd!!, adView)
        frameLayout.apply {
            // Clearing the container first keeps a repeated delivery from stacking a second ad
            // view inside it.
            removeAllViews()
            addView(adView)
        }
    }

    private fun populateUnifiedNativeAdView(nativeAd: NativeAd, adView: NativeAdView) {
        // Each asset view is registered on the NativeAdView before it is filled; views that the
        // chosen layout lacks stay null and are skipped below.
        adView.mediaView = adView.findViewById(R.id.ad_media)
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        // With any style other than 1, these four views are never registered, so the price, store,
        // rating and advertiser branches below find a null view and change nothing.
        if (adStyle == 1) {
            adView.priceView = adView.findViewById(R.id.ad_price)
        }
        if (adStyle == 1) {
            adView.starRatingView = adView.findViewById(R.id.ad_stars)
        }
        if (adStyle == 1) {
            adView.storeView = adView.findViewById(R.id.ad_store)
        }
        if (adStyle == 1) {
            adView.advertiserView = adView.findViewById(R.id.ad_advertiser)
        }

        (adView.headlineView as TextView).text = nativeAd.headline

        if (adView.mediaView != null && nativeAd.mediaContent != null) {
            adView.mediaView!!.setMediaContent(nativeAd.mediaContent!!)
        }

        // Missing text assets hide their view with INVISIBLE, which keeps its space in the layout;
        // only the icon uses GONE and so collapses.
        if (nativeAd.body == null) {
            if (adView.bodyView != null) {
                adView.bodyView!!.visibility = View.INVISIBLE
            }
        } else {
            if (adView.bodyView != null) {
                adView.bodyView!!.visibility = View.VISIBLE
                (adView.bodyView as TextView).text = nativeAd.body
            }
        }

        if (nativeAd.callToAction == null) {
            if (adView.callToActionView != null) {
                adView.callToActionView!!.visibility = View.INVISIBLE
            }
        } else {
            if (adView.callToActionView != null) {
                adView.callToActionView!!.visibility = View.VISIBLE
                (adView.callToActionView as Button).text = nativeAd.callToAction
            }
        }

        if (nativeAd.icon == null) {
            if (adView.iconView != null) {
                adView.iconView!!.visibility = View.GONE
            }
        } else {
            if (adView.iconView != null) {
                if (nativeAd.icon != null) {
                    (adView.iconView as ImageView).setImageDrawable(nativeAd.icon!!.drawable)
                }
                adView.iconView!!.visibility = View.VISIBLE
            }
        }

        if (nativeAd.price == null) {
            if (adView.priceView != null) {
                adView.priceView!!.visibility = View.INVISIBLE
            }
        } else {
            if (adView.priceView != null) {
                adView.priceView!!.visibility = View.VISIBLE
                (adView.priceView as TextView).text = nativeAd.price
            }
        }

        if (nativeAd.store == null) {
            if (adView.storeView != null) {
                adView.storeView!!.visibility = View.INVISIBLE
            }
        } else {
            if (adView.storeView != null) {
                adView.storeView!!.visibility = View.VISIBLE
                (adView.storeView as TextView).text = nativeAd.store
            }
        }

        if (nativeAd.starRating == null) {
            if (adView.starRatingView != null) {
                adView.starRatingView!!.visibility = View.INVISIBLE
            }
        } else {
            if (adView.starRatingView != null) {
                (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
                adView.starRatingView!!.visibility = View.VISIBLE
            }
        }

        if (nativeAd.advertiser == null) {
            if (adView.advertiserView != null) {
                adView.advertiserView!!.visibility = View.INVISIBLE
            }
        } else {
            if (adView.advertiserView != null) {
                (adView.advertiserView as TextView).text = nativeAd.advertiser
                adView.advertiserView!!.visibility = View.VISIBLE
            }
        }

        // The ad is attached only after every asset view is registered and filled, so the view is
        // complete when the ad is bound to it.
        adView.setNativeAd(nativeAd)

        nativeAd.mediaContent?.videoController?.apply {
            // Register lifecycle callbacks only when the ad carries video content.
            if (hasVideoContent()) {
                videoLifecycleCallbacks =
                    object : VideoController.VideoLifecycleCallbacks() {
                        override fun onVideoEnd() {
                            super.onVideoEnd()
                        }
                    }
            }
        }
    }

    private fun controllerConfig() {
        // The stored string is parsed as JSON; a missing "ad_native_style" key, or any parse or
        // type error, falls back to DefaultConstant.AD_STYLE, so adStyle always ends up set.
        val controllerStorage = ControllerStorage.getInstance().controllerStorage
        try {
            val json = JSONObject(controllerStorage)
            adStyle = if (json.has("ad_native_style")) {
                json.getInt("ad_native_style")
            }else {
                DefaultConstant.AD_STYLE
            }
        } catch (e: Exception) {
            adStyle = DefaultConstant.AD_STYLE
        }
    }
}
