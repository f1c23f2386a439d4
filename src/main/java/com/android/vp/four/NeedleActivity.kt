/*
 * Runs the main screen of a Shadowsocks-based VPN client. It binds to the background service
 * through ShadowsocksConnection, shows the service state in two status labels, and turns taps into
 * a three-second progress sweep whose last frame either starts or stops the VPN. foundLocation
 * picks a server address from a stored JSON list weighted by rate, and playAnim matches that
 * address against the active profiles' hosts before switching profile. stateChanged updates the
 * labels, logs connection outcomes to Firebase Analytics and, through key, shows a connection
 * interstitial before opening KeyActivity. A main-looper handler adds one second per tick to the
 * stored connected time, and home native ads load on some resumes, with the interval and layout
 * style read from stored control JSON.
 */
package com.android.vp.four

import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.preference.PreferenceDataStore
import com.android.vp.four.ad.base.ControllerStorage
import com.android.vp.four.ad.base.ServiceConfig
import com.android.vp.four.ad.base.ServiceConfigStorage
import com.android.vp.four.ad.listener.LoadAdResult
import com.android.vp.four.ad.loader.AdHelper
import com.android.vp.four.common.NeedleStatus
import com.android.vp.four.common.RateUtils
import com.android.vp.four.sword.SandUtils
import com.android.vp.four.sword.SwordStorage
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighlightOptions
import com.dinuscxj.progressbar.CircleProgressBar
import com.github.shadowsocks.Core
import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.aidl.ShadowsocksConnection
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.database.ProfileManager
import com.github.shadowsocks.preference.DataStore
import com.github.shadowsocks.preference.OnPreferenceDataStoreChangeListener
import com.github.shadowsocks.utils.StartService
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.firebase.analytics.FirebaseAnalytics
import es.dmoral.toasty.Toasty
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber

/**
 * Acts as its own click listener, service callback and preference-store listener. onCreate
 * registers all three.
 */
class NeedleActivity : AppCompatActivity(), View.OnClickListener, ShadowsocksConnection.Callback,
        OnPreferenceDataStoreChangeListener {
    /**
     * Routes clicks from the five views wired in onCreate. The header opens BoxActivity with
     * request code 51 and the current boxIndex, and onActivityResult handles the reply. The middle
     * view preloads the result native ad before starting the connect or disconnect sweep.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rate -> {
                RateUtils.goGooglePlay(this)
                drawer.closeDrawer(GravityCompat.START)
            }
            R.id.policy -> {
                startActivity(Intent(this, SwordActivity::class.java))
                drawer.closeDrawer(GravityCompat.START)
            }
            R.id.iv_drawer_open -> {
                drawer.openDrawer(GravityCompat.START)
            }
            R.id.view_header -> {
                val intent = Intent(this, BoxActivity::class.java)
                intent.putExtra("boxIndex", boxIndex)
                startActivityForResult(intent, 51)
            }
            R.id.view_middle -> {
                AdHelper.loadResultNative(this, null)
                playAnim()
            }
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, but it acts on no key changes.
     */
    override fun onPreferenceDataStoreChanged(store: PreferenceDataStore, key: String) {

    }

    /**
     * Main-looper handler that drives the once-per-second tick. registerTimeReceiver creates it
     * only once, and onDestroy clears its queue.
     */
    private var timeTickHandle: Handler? = null
    /**
     * Last service state seen. playAnim reads it to choose between connect and stop, the
     * per-second counter reads it, and stateChanged ignores repeats of it.
     */
    private var state: BaseService.State = BaseService.State.Idle
    private var controller: Controller? = null
    /**
     * Shared by playAnim and its update listener. Both exit paths of the final frame reset it; if
     * one did not, later taps would do nothing.
     */
    private var isShowingAni = false
    /**
     * Server slot returned by BoxActivity, 0 to 3 in onActivityResult's branches. It is sent back
     * to BoxActivity on each header tap.
     */
    private var boxIndex = 0
    private lateinit var ivOpenDrawer: ImageView
    private lateinit var progress: CircleProgressBar
    private lateinit var drawer: DrawerLayout
    private lateinit var tvRate: TextView
    private lateinit var tvStatus1: TextView
    private lateinit var tvStatus2: TextView
    private lateinit var tvTimes: TextView
    private lateinit var tvNeedle: TextView
    private lateinit var ivNeedle: ImageView
    private lateinit var tvPolicy: TextView
    private lateinit var viewBox: View
    private lateinit var viewCore: View
    /**
     * True from the moment playAnim launches a connect until stateChanged sees Connected or
     * Stopped, so only connects started here are logged to analytics.
     */
    private var isStartConnecting = false

    /**
     * Launcher for StartService. playAnim launches it after switching profile, and a true result
     * shows the permission-denied warning toast.
     */
    private val connect = registerForActivityResult(StartService()) {
        if (it) {
            Toasty.warning(this, R.string.vpn_permission_denied).show()
        }
    }

    /**
     * Order matters. The views must be bound before connection.connect, because the service
     * callbacks write the status labels. foundLocation must run before any sweep so that currentIP
     * is set. refreshTime runs here, before the first onResume reads the ad settings.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NeedleStatus.customWindows(this, Color.parseColor("#001F40"), false)
        setContentView(R.layout.activity_needle)
        tvRate = findViewById(R.id.rate)
        tvPolicy = findViewById(R.id.policy)
        ivOpenDrawer = findViewById(R.id.iv_drawer_open)
        drawer = findViewById(R.id.drawer_layout)
        progress = findViewById(R.id.progress)
        viewBox = findViewById(R.id.view_header)
        viewCore = findViewById(R.id.view_middle)
        tvStatus1 = findViewById(R.id.tv_status_1)
        tvStatus2 = findViewById(R.id.tv_status_2)
        tvTimes = findViewById(R.id.tv_times)
        ivNeedle = findViewById(R.id.iv_needle)
        tvNeedle = findViewById(R.id.tv_needle)

        tvRate.setOnClickListener(this)
        tvPolicy.setOnClickListener(this)
        ivOpenDrawer.setOnClickListener(this)
        viewBox.setOnClickListener(this)
        viewCore.setOnClickListener(this)

        connection.connect(this, this)
        DataStore.publicStore.registerChangeListener(this)
        registerTimeReceiver()

        // Shows the stored connected time right away, before the first tick.
        tvTimes.text = SandUtils.timeConversion(SwordStorage.getInstance().timesValue)

        // Picks an initial server, because the guide's tap goes straight to playAnim and needs an
        // address to match.
        foundLocation("onCreate")
        guide()
        refreshTime()
    }

    /**
     * Counts resumes from -1, so the first onResume yields 0 and loads an ad. With refreshTime 3,
     * resumes 0, 3, 6 and so on load a new ad, and the others keep the ad already shown.
     */
    private var resumeTime = -1
    /**
     * Both values may be replaced from the stored control JSON by refreshTime().
     */
    private var refreshTime = DefaultConstant.REFRESH_TIME
    private var adStyle = DefaultConstant.AD_STYLE

    override fun onResume() {
        super.onResume()
        if (++resumeTime % refreshTime == 0) {
            AdHelper.loadHomeNative(this, object : LoadAdResult {
                override fun onInterstitialAdDismiss() {

                }

                override fun onAdmobNativeAdReady(nativeAd: NativeAd?) {
                    if (nativeAd != null) {
                        showNativeAd(nativeAd)
                    }
                }

                override fun onMobInterstitialAdReady(interstitialAd: InterstitialAd?) {

                }

                override fun onNoResult() {

                }
            })
        }

    }

    /**
     * Sets the service's bandwidth update interval to 500 ms while the screen is visible. onStop
     * sets it to 0.
     */
    override fun onStart() {
        super.onStart()
        connection.setBandwidthTimeout(500)
    }

    override fun onStop() {
        super.onStop()
        connection.setBandwidthTimeout(0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This undoes the listener, service binding and time tick made in onCreate.
        DataStore.publicStore.unregisterChangeListener(this)
        connection.disconnect(this)
        mNativeAd?.destroy()
        timeTickHandle?.removeCallbacksAndMessages(null)
    }

    /**
     * Acts only on request 51 with result 101. getIntExtra defaults to 0, so index is -1 only when
     * no Intent came back; then boxIndex becomes -1 and nothing else happens. Otherwise a new
     * server is picked and autoConnect is set before playAnim. If a VPN is running, the sweep
     * stops it, and the Stopped state then reconnects through the new server. An index above 3
     * skips the icon update but still reconnects.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 101 && requestCode == 51) {
            val index = data?.getIntExtra("boxIndex", 0) ?: -1
            boxIndex = index
            if (index != -1) {
                when (index) {
                    0 -> {
                        ivNeedle.background = getDrawable(R.mipmap.icon_fast_big)
                        tvNeedle.text = getString(R.string.fast)
                    }
                    1 -> {
                        ivNeedle.background = getDrawable(R.mipmap.icon_aus)
                        tvNeedle.text = getString(R.string.australia)
                    }
                    2 -> {
                        ivNeedle.background = getDrawable(R.mipmap.icon_usa)
                        tvNeedle.text = getString(R.string.usa)
                    }
                    3 -> {
                        ivNeedle.background = getDrawable(R.mipmap.icon_unknown)
                        tvNeedle.text = getString(R.string.unknown)
                    }
                }
                foundLocation("onActivityResult")
                autoConnect = true
                playAnim()
            }
        }
    }

    /**
     * Returns early on a repeated state, so the labels and analytics react once per transition.
     * Every new state resets the sweep ring to 0. On Connected, key(0) opens KeyActivity after a
     * possible ad. On Stopped, autoConnect (set by onActivityResult) turns the stop into a
     * reconnect through playAnim instead of key(1). Any other state only resets the ring.
     */
    override fun stateChanged(state: BaseService.State, profileName: String?, msg: String?) {
        if (this.state == state) return
        Timber.tag("NeedleActivity--").i("stateChanged->state->$state")
        this.state = state
        // Logs one vpn_connect event per connect begun in playAnim, marked success or failed with
        // the chosen address. It then clears the flag so later transitions are not counted.
        if (isStartConnecting) {
            val firebase = FirebaseAnalytics.getInstance(this)
            val params = Bundle()
            if (state == BaseService.State.Connected) {
                Timber.tag("NeedleActivity--").i("success-->currentIp-->$currentIP")
                params.putString("vpn_connect_status", "success")
                params.putString("vpn_connect_location", currentIP)
                firebase.logEvent("vpn_connect", params)
                isStartConnecting = false
            } else if (state == BaseService.State.Stopped) {
                Timber.tag("NeedleActivity--").i("failed-->currentIp-->$currentIP")
                params.putString("vpn_connect_status", "failed")
                params.putString("vpn_connect_location", currentIP)
                firebase.logEvent("vpn_connect", params)
                isStartConnecting = false
            }
        }
        progress.progress = 0
        if (state == BaseService.State.Connected) {
            tvStatus1.text = getString(R.string.connected)
            tvStatus2.text = getString(R.string.connected)
            key(0)
            autoConnect = false
        } else if (state == BaseService.State.Stopped) {
            tvStatus1.text = getString(R.string.disconnected)
            tvStatus2.text = getString(R.string.disconnected)
            if (autoConnect) {
                playAnim()
                autoConnect = false
            } else {
                key(1)
            }
        }
    }

    /**
     * Reads the service's current state by ordinal into BaseService.State, so the labels are right
     * even when the VPN was already running before this screen opened. Because it sets state
     * directly, a following stateChanged with the same state returns at its first check and logs
     * nothing.
     */
    override fun onServiceConnected(service: IShadowsocksService) {
        Timber.tag("NeedleActivity").i("onServiceConnected->msg->%s", BaseService.State.values()[service.state])
        state = BaseService.State.values()[service.state]
        if (state == BaseService.State.Connected) {
            tvStatus1.text = getString(R.string.connected)
            tvStatus2.text = getString(R.string.connected)
        } else if (state == BaseService.State.Stopped) {
            tvStatus1.text = getString(R.string.disconnected)
            tvStatus2.text = getString(R.string.disconnected)
        }
    }

    /**
     * Rebinds after the binder dies: it drops the old binding, then connects again with this
     * activity as the callback.
     */
    override fun onBinderDied() {
        super.onBinderDied()
        Timber.tag("NeedleActivity").i("onBinderDied")
        connection.disconnect(this)
        connection.connect(this, this)
    }

    /**
     * Resets the cached state to Idle once the binding is lost.
     */
    override fun onServiceDisconnected() {
        super.onServiceDisconnected()
        Timber.tag("NeedleActivity").i("onServiceDisconnected")
        state = BaseService.State.Idle
    }

    /**
     * Runs a 3000 ms sweep of the progress ring from 0 to 100 and acts only on the last frame. If
     * the cached state cannot stop, it connects; otherwise it calls Core.stopService. The labels
     * show connecting or disconnecting based on the state at tap time.
     */
    private fun playAnim() {
        // Taps during a running sweep are ignored. The flag clears once the sweep reaches 100.
        if (isShowingAni) return
        isShowingAni = true
        if (state.canStop) {
            tvStatus1.text = getString(R.string.sword_disconnecting)
            tvStatus2.text = getString(R.string.sword_disconnecting)
        } else {
            tvStatus1.text = getString(R.string.sword_connecting)
            tvStatus2.text = getString(R.string.sword_connecting)
        }
        val animator = ValueAnimator.ofInt(0, 100)
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Int
            progress.progress = value
            if (value == 100) {
                Timber.tag("NeedleActivity").i("onAnimationEnd")
                if (!state.canStop) {
                    // Connect through the profile whose host matches the chosen server
                    val id = ProfileManager.getActiveProfiles()?.find { it.host == currentIP }?.id
                            ?: 0L
                    // Either no active profile has the chosen host or none is active, so nothing
                    // is launched. The labels keep the connecting text, and the flag is cleared so
                    // a later tap can retry.
                    if (id == 0L) {
                        isShowingAni = false
                        return@addUpdateListener
                    }
                    // Switches profile first so that the service started by connect.launch uses
                    // the matched server. isStartConnecting is set before the launch so that
                    // stateChanged logs the outcome.
                    Core.switchProfile(id)
                    isStartConnecting = true
                    connect.launch(null)
                } else {
                    Core.stopService()
                }
                isShowingAni = false
            }
        }
        animator.duration = 3000
        animator.setTarget(progress)
        animator.start()
    }

    /**
     * Opens KeyActivity with keyCode 0 after a connect or 1 after a disconnect, but first asks
     * AdHelper for the connection interstitial. KeyActivity starts when the ad is dismissed, when
     * there is no result, or at once when the ready callback carries no ad. The native-ad callback
     * does nothing here.
     */
    private fun key(keyCode: Int) {
        AdHelper.loadConnAd(this, object : LoadAdResult {
            override fun onInterstitialAdDismiss() {
                val intent = Intent(this@NeedleActivity, KeyActivity::class.java)
                intent.putExtra("keyCode", keyCode)
                startActivity(intent)
            }

            override fun onNoResult() {
                val intent = Intent(this@NeedleActivity, KeyActivity::class.java)
                intent.putExtra("keyCode", keyCode)
                startActivity(intent)
            }

            override fun onMobInterstitialAdReady(interstitialAd: InterstitialAd?) {
                if (interstitialAd == null) {
                    val intent = Intent(this@NeedleActivity, KeyActivity::class.java)
                    intent.putExtra("keyCode", keyCode)
                    startActivity(intent)
                } else {
                    interstitialAd.show(this@NeedleActivity)
                }
            }

            override fun onAdmobNativeAdReady(nativeAd: NativeAd?) {

            }

        })
    }

    /**
     * Posts a runnable that calls onSecondChange and then reposts itself after 1000 ms on the main
     * looper. The null check keeps a second call from starting a parallel loop, and onDestroy
     * removes the pending runnable.
     */
    private fun registerTimeReceiver() {
        if (timeTickHandle == null) {
            timeTickHandle = Handler(Looper.getMainLooper())
            val runnable = object : Runnable {
                override fun run() {
                    onSecondChange()
                    timeTickHandle?.postDelayed(this, 1000L)
                }
            }
            timeTickHandle?.postDelayed(runnable, 1000L)
        }
    }

    /**
     * Adds one second per tick to the stored connected time, but only while state is Connected,
     * then redraws it through SandUtils.timeConversion. For example, a stored 59 becomes 60 after
     * one connected tick. The isDestroyed check stops view updates after teardown.
     */
    private fun onSecondChange() {
        if (isDestroyed) return
        runOnUiThread {
            if (state == BaseService.State.Connected) {
                SwordStorage.getInstance().timesValue = SwordStorage.getInstance().timesValue + 1
                tvTimes.text = SandUtils.timeConversion(SwordStorage.getInstance().timesValue)
            }
        }
    }

    /**
     * Address matched against profile hosts in playAnim and sent in analytics events. It holds the
     * built-in default until foundLocation picks a server, and foundLocation sets it back to that
     * default when the config cannot be parsed.
     */
    private var currentIP = "203.0.113.48"
    /**
     * Set by onActivityResult so that the next Stopped state reconnects instead of opening
     * KeyActivity. It is cleared on Connected or after that reconnect starts.
     */
    private var autoConnect = false

    /**
     * Parses the stored server config as a JSON array of objects with ip, remotePort, password,
     * method and rate. A missing key, a wrong type or bad JSON jumps to the catch and the default
     * address. The from argument only labels the analytics event.
     */
    private fun foundLocation(from: String) {
        val string = ServiceConfigStorage.getInstance().serviceConfig
        try {
            val jsonArray = JSONArray(string)
            val configs = mutableListOf<ServiceConfig>()
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                val config = ServiceConfig()
                config.ip = jsonObject.getString("ip")
                config.remotePort = jsonObject.getInt("remotePort")
                config.password = jsonObject.getString("password")
                config.method = jsonObject.getString("method")
                config.rate = jsonObject.getInt("rate")
                configs.add(config)
            }
            // Pick the first server whose rate is not below a roll of 1..100
            val randoms = (1..100).random()
            Timber.tag("NeedleActivity--").i("foundLocation-->randoms-->$randoms")
            // Scans servers in stored order, so the rates act as rising thresholds. With rates 30,
            // 70, 100 and a roll of 50, the first entry fails (50 > 30) and the second is taken.
            // If no rate reaches the roll, currentIP keeps its previous value.
            for (it in configs) {
                if (randoms <= it.rate) {
                    currentIP = it.ip
                    Timber.tag("NeedleActivity--").i("foundLocation-->currentIp-->$currentIP")
                    break
                }
            }
            // Logs the roll, the chosen address and the caller name as a service_choose event,
            // even when no server matched.
            val firebase = FirebaseAnalytics.getInstance(this)
            val params = Bundle()
            params.putString("service_choose_randoms", randoms.toString())
            params.putString("service_choose_ip", currentIP)
            params.putString("service_choose_from", from)
            firebase.logEvent("service_choose", params)
        } catch (exception: Exception) {
            currentIP = "203.0.113.48"
            val firebase = FirebaseAnalytics.getInstance(this)
            val params = Bundle()
            params.putString("service_choose_error_default_ip", currentIP)
            firebase.logEvent("service_choose_error", params)
            Timber.tag("NeedleActivity--").i("foundLocation-->Exception-->$currentIP")
        }
    }

    /**
     * Sets up a guide overlay under the label StarGuide with a show count of 1, highlighting the
     * progress ring. Tapping elsewhere does not cancel it. Tapping the highlight or the iv_guide
     * view removes the overlay and starts playAnim, so a first-time user's first tap begins the
     * sweep.
     */
    private fun guide() {
        val options: HighlightOptions = HighlightOptions.Builder().setOnClickListener {
            controller?.remove()
            playAnim()
        }.build()
        controller = NewbieGuide.with(this)
                .setLabel("StarGuide")
                .setShowCounts(1)
                .setOnGuideChangedListener(object : OnGuideChangedListener {
                    override fun onRemoved(controller: Controller) {
                    }

                    override fun onShowed(controller: Controller) {
                    }
                })
                .addGuidePage(GuidePage.newInstance()
                        .addHighLightWithOptions(progress, options)
                        .setEverywhereCancelable(false)
                        .setLayoutRes(R.layout.guide_needle).setOnLayoutInflatedListener { view, controller ->
                            val ivGuide = view.findViewById<View>(R.id.iv_guide)
                            ivGuide.setOnClickListener {
                                controller?.remove()
                                playAnim()
                            }
                        })
                .show()
    }

    /**
     * Native ad currently shown on the home screen. It is held so it can be destroyed when
     * replaced or in onDestroy.
     */
    private var mNativeAd: NativeAd? = null
    /**
     * Ads that arrive while the activity is ending or recreating are destroyed and dropped.
     * Otherwise the previous ad is destroyed before the new one is kept. adStyle 1 picks the
     * ad_unified layout, and any other value picks style 2. The filled view replaces whatever
     * fl_ad_v_team held.
     */
    private fun showNativeAd(item: NativeAd) {
        if (isDestroyed || isFinishing || isChangingConfigurations) {
            item.destroy()
            return
        }
        if (mNativeAd != null) {
            mNativeAd!!.destroy()
            mNativeAd = null
        }
        mNativeAd = item
        val flAd = findViewById<FrameLayout>(R.id.fl_ad_v_team)
        val adView: NativeAdView = if (adStyle == 1) {
            layoutInflater.inflate(R.layout.ad_unified, null) as NativeAdView
        } else {
            layoutInflater.inflate(R.layout.ad_unified_style_2, null) as NativeAdView
        }
        populateUnifiedNativeAdView(mNativeAd!!, adView)
        flAd.removeAllViews()
        flAd.addView(adView)
    }

    /**
     * Registers the asset views on the NativeAdView and fills each one from the ad. Price, rating,
     * store and advertiser views are registered only for style 1, so in style 2 they stay unset
     * and the null checks skip them. A missing body, action, price, store, rating or advertiser
     * hides its view as INVISIBLE, keeping its space; a missing icon uses GONE.
     */
    private fun populateUnifiedNativeAdView(nativeAd: NativeAd, adView: NativeAdView) {
        adView.mediaView = adView.findViewById(R.id.ad_media)
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        if (adStyle == 1) adView.priceView = adView.findViewById(R.id.ad_price)
        if (adStyle == 1) adView.starRatingView = adView.findViewById(R.id.ad_stars)
        if (adStyle == 1) adView.storeView = adView.findViewById(R.id.ad_store)
        if (adStyle == 1) adView.advertiserView = adView.findViewById(R.id.ad_advertiser)
        (adView.headlineView as TextView).text = nativeAd.headline
        if (adView.mediaView != null && nativeAd.mediaContent != null) {
            (adView.mediaView as MediaView).mediaContent = nativeAd.mediaContent!!
        }
        if (nativeAd.body == null) {
            adView.bodyView?.visibility = View.INVISIBLE
        } else {
            if (adView.bodyView != null) {
                adView.bodyView!!.visibility = View.VISIBLE
                (adView.bodyView as TextView).text = nativeAd.body
            }
        }
        if (nativeAd.callToAction == null) {
            adView.callToActionView?.visibility = View.INVISIBLE
        } else {
            if (adView.callToActionView != null) {
                adView.callToActionView!!.visibility = View.VISIBLE
                (adView.callToActionView as Button).text = nativeAd.callToAction
            }
        }
        if (nativeAd.icon == null) {
            adView.iconView?.visibility = View.GONE
        } else {
            if (adView.iconView != null) {
                (adView.iconView as ImageView).setImageDrawable(
                        nativeAd.icon!!.drawable)
                adView.iconView!!.visibility = View.VISIBLE
            }
        }
        if (nativeAd.price == null) {
            adView.priceView?.visibility = View.INVISIBLE
        } else {
            if (adView.priceView != null) {
                adView.priceView!!.visibility = View.VISIBLE
                (adView.priceView as TextView).text = nativeAd.price
            }
        }
        if (nativeAd.store == null) {
            adView.storeView?.visibility = View.INVISIBLE
        } else {
            if (adView.storeView != null) {
                adView.storeView!!.visibility = View.VISIBLE
                (adView.storeView as TextView).text = nativeAd.store
            }
        }
        if (nativeAd.starRating == null) {
            adView.starRatingView?.visibility = View.INVISIBLE
        } else {
            if (adView.starRatingView != null) {
                (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
                adView.starRatingView!!.visibility = View.VISIBLE
            }
        }
        if (nativeAd.advertiser == null) {
            adView.advertiserView?.visibility = View.INVISIBLE
        } else {
            if (adView.advertiserView != null) {
                (adView.advertiserView as TextView).text = nativeAd.advertiser
                adView.advertiserView!!.visibility = View.VISIBLE
            }
        }
        // setNativeAd is called after the asset views are registered and filled.
        adView.setNativeAd(nativeAd)
        // Without media content there is no video controller, so the method ends here.
        val vc = nativeAd.mediaContent?.videoController ?: return
        if (vc.hasVideoContent()) {
            // The end-of-video callback does nothing beyond calling the base class.
            vc.videoLifecycleCallbacks = object : VideoController.VideoLifecycleCallbacks() {
                override fun onVideoEnd() {
                    super.onVideoEnd()
                }
            }
        }
    }

    /**
     * Reads home_native_refresh and ad_native_style from the stored control JSON. A missing key
     * keeps that field's default, while unparsable JSON or a non-numeric value resets both fields
     * to their defaults.
     */
    private fun refreshTime() {
        val stringControl = ControllerStorage.getInstance().controllerStorage
        try {
            val jsonControl = JSONObject(stringControl)
            refreshTime = if (jsonControl.has("home_native_refresh")) jsonControl.getInt("home_native_refresh") else DefaultConstant.REFRESH_TIME
            adStyle = if (jsonControl.has("ad_native_style")) jsonControl.getInt("ad_native_style") else DefaultConstant.AD_STYLE
        } catch (exception: Exception) {
            refreshTime = DefaultConstant.REFRESH_TIME
            adStyle = DefaultConstant.AD_STYLE
        }
    }

    /**
     * Declared last but initialized during construction, so it exists before onCreate binds it.
     */
    private val connection = ShadowsocksConnection(true)

}
