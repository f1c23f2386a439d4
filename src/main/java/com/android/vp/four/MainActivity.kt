/*
 * Splash screen that fills a vertical progress bar from 0 to 100 over eight seconds. Meanwhile it
 * seeds proxy profiles from the stored config, reads a server list from Firestore only to report
 * it to analytics, and starts four ad loads. Control leaves through needleMain, which opens
 * NeedleActivity and finishes. That happens when the animation reaches 100, when the splash
 * interstitial comes back null or with no result, or when a shown interstitial is dismissed. The
 * isFinishing guard lets only the first of these navigate, and pausing the animator while an ad
 * shows keeps the timer from closing the screen under it.
 */
package com.android.vp.four

import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Base64
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.android.vp.four.ad.base.ServiceConfig
import com.android.vp.four.ad.base.ServiceConfigStorage
import com.android.vp.four.ad.listener.LoadAdResult
import com.android.vp.four.ad.loader.AdHelper
import com.android.vp.four.common.NeedleStatus
import com.android.vp.four.widget.VerticalProgress
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.database.ProfileManager
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import org.json.JSONArray
import org.json.JSONException
import timber.log.Timber
import java.nio.charset.StandardCharsets

/**
 * Implements LoadAdResult so AdHelper.loadSplashAd can report back through the callbacks below.
 */
class MainActivity : AppCompatActivity(), LoadAdResult {

    private lateinit var progress: VerticalProgress
    private lateinit var tvProgress: TextView

    /**
     * Kept as a field so the ad callbacks can pause it and onDestroy can cancel it.
     */
    private var mAnimator: ValueAnimator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        NeedleStatus.customWindows(this, Color.parseColor("#001F40"), false)
        progress = findViewById(R.id.vp_progress)
        progress.setProgress(0)
        tvProgress = findViewById(R.id.tv_progress)
        // The same integer value drives both the bar and the label, and the check for exactly 100
        // below is the timed exit, so changing the end value means changing that check too.
        mAnimator = ValueAnimator.ofInt(0, 100)
        mAnimator?.addUpdateListener { animation ->
            val value = animation.animatedValue as Int
            progress.setProgress(value)
            tvProgress.text = String.format(getString(R.string._50_per), value)
            // An animator that is neither paused nor cancelled ends on its end value, so this
            // fires when the 8000 ms run completes.
            if (value == 100) {
                Timber.tag("MainActivity--").i("onAnimationEnd")
                needleMain()
            }
        }
        mAnimator?.setDuration(8000)
        mAnimator?.setTarget(progress)
        mAnimator?.start()

        // Profiles are written and the Firestore read is started first, but the read finishes
        // asynchronously and never gates navigation.
        writeNeedle()
        getFireStore()
        // Only the splash load passes this activity as listener; the other three pass null, so
        // only the splash result reaches the callbacks below.
        AdHelper.loadSplashAd(this, this)
        AdHelper.loadHomeNative(this, null)
        AdHelper.loadConnAd(this, null)
        AdHelper.loadLocationAd(this, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further updates, so the listener cannot call needleMain after the
        // activity is destroyed.
        mAnimator?.cancel()
    }

    private fun needleMain() {
        // finish() makes isFinishing true, so a second trigger, such as an ad callback arriving
        // after the animation already navigated, returns here instead of starting NeedleActivity
        // twice.
        if (isFinishing) return
        val intent = Intent(this, NeedleActivity::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * For the new_service document it Base64-decodes service_info into a JSON array of servers,
     * makes a weighted draw and logs the draw and the chosen IP. Every other document, a missing
     * service_info, bad JSON or a failed task each log a fire_store_error event with its reason.
     * The parsed list stays local to this callback.
     */
    private fun getFireStore() {
        Timber.tag("MainActivity---").w("getFireStore")
        val db: FirebaseFirestore = FirebaseFirestore.getInstance()
        db.collection("service_config").get().addOnCompleteListener { task: Task<QuerySnapshot?> ->
            if (task.isSuccessful) {
                for (document in task.result!!) {
                    Timber.tag("MainActivity--")
                        .d(document.id + " => " + document.data.keys)
                    if (document.id == "new_service") {
                        val data: MutableMap<String, Any> = document.data
                        if (!data.containsKey("service_info")) {
                            val firebaseAnalytics: FirebaseAnalytics =
                                FirebaseAnalytics.getInstance(this)
                            val bundle: Bundle = Bundle()
                            bundle.putString("fire_store_error_why", "not containsKey")
                            firebaseAnalytics.logEvent("fire_store_error", bundle)
                        } else {
                            val serviceBase64: String = data["service_info"] as String
                            val serviceJson: String =
                                String(Base64.decode(serviceBase64, Base64.NO_WRAP), StandardCharsets.UTF_8)
                            try {
                                val array = JSONArray(serviceJson)
                                val configs = mutableListOf<ServiceConfig>()
                                for (i in 0 until array.length()) {
                                    val jsonObject = array.getJSONObject(i)
                                    val serviceConfig = ServiceConfig()
                                    serviceConfig.setIp(jsonObject.getString("ip"))
                                    serviceConfig.setRemotePort(jsonObject.getInt("remotePort"))
                                    serviceConfig.setPassword(jsonObject.getString("password"))
                                    serviceConfig.setMethod(jsonObject.getString("method"))
                                    serviceConfig.setRate(jsonObject.getInt("rate"))
                                    configs.add(serviceConfig)
                                }
                                // Pick the first server whose rate covers the random draw
                                val randoms = (1..100).random()
                                // Rates act as cumulative thresholds in list order: with rates 30
                                // and 100, a draw of 12 picks the first server and 45 the second;
                                // if no rate reaches the draw, the logged IP stays at this
                                // default.
                                var ip: String = "0.0.0.0"
                                for (i in configs.indices) {
                                    val item = configs[i]
                                    if (randoms <= item.getRate()) {
                                        ip = item.getIp()
                                        break
                                    }
                                }
                                val firebaseAnalytics: FirebaseAnalytics =
                                    FirebaseAnalytics.getInstance(this)
                                val bundle: Bundle = Bundle()
                                bundle.putString("fire_store_randoms", randoms.toString())
                                bundle.putString("fire_store_ip", ip)
                                firebaseAnalytics.logEvent("fire_store", bundle)
                            } catch (e: JSONException) {
                                val firebaseAnalytics: FirebaseAnalytics =
                                    FirebaseAnalytics.getInstance(this)
                                val bundle: Bundle = Bundle()
                                bundle.putString("fire_store_error_why", "json_error")
                                firebaseAnalytics.logEvent("fire_store_error", bundle)
                            }
                        }
                    } else {
                        val firebaseAnalytics: FirebaseAnalytics =
                            FirebaseAnalytics.getInstance(this)
                        val bundle: Bundle = Bundle()
                        bundle.putString("fire_store_error_why", "no new_service id")
                        firebaseAnalytics.logEvent("fire_store_error", bundle)
                    }
                }
            } else {
                val firebaseAnalytics: FirebaseAnalytics =
                    FirebaseAnalytics.getInstance(this)
                val bundle: Bundle = Bundle()
                bundle.putString("fire_store_error_why", "task not successful")
                firebaseAnalytics.logEvent("fire_store_error", bundle)
                Timber.tag("MainActivity---").w(task.exception, "Error getting documents.")
            }
        }
    }

    /**
     * Clears all proxy profiles, then creates one per entry of the locally stored server config
     * JSON; the listener only logs additions. Every entry needs ip, remotePort, password and
     * method, or the exception path runs.
     */
    private fun writeNeedle() {
        ProfileManager.clear()
        ProfileManager.setListener(object : ProfileManager.Listener {
            override fun onAdd(profile: Profile) {
                Timber.tag("MainActivity--").i("buildLocation->onAdd->%s", profile.id)
            }

            override fun onRemove(profileId: Long) {
            }

            override fun reloadProfiles() {
            }

            override fun onCleared() {
            }

        })
        val serviceCfg = ServiceConfigStorage.getInstance().getServiceConfig()
        try {
            val jsonArray = JSONArray(serviceCfg)
            Timber.tag("MainActivity--").i("jsonArray->%s", jsonArray.length())
            for (i in 0 until jsonArray.length()) {
                val item = jsonArray.getJSONObject(i)
                Timber.tag("MainActivity--").i("item->%s", item.optString("ip"))
                val profile = Profile()
                profile.host = item.getString("ip")
                profile.remotePort = item.getInt("remotePort")
                profile.password = item.getString("password")
                profile.method = item.getString("method")
                ProfileManager.createProfile(profile)
            }
        } catch (e: Exception) {
            // Fall back to a built-in server when the stored config can't be parsed
            Timber.tag("MainActivity--").i("jsonArray->Exception")
            // Profiles created before a failure partway through the array are kept, so this
            // fallback is added next to them rather than replacing them.
            val profile = Profile()
            profile.host = "203.0.113.48"
            profile.remotePort = 7966
            profile.password = "<password>"
            profile.method = "chacha20-ietf-poly1305"
            ProfileManager.createProfile(profile)
        }
    }

    override fun onMobInterstitialAdReady(interstitialAd: InterstitialAd?) {
        if (isFinishing) return
        // Pausing holds the bar below 100 so the timed exit cannot close the activity while the
        // interstitial is on screen; the exit then comes from onInterstitialAdDismiss.
        mAnimator?.pause()
        if (interstitialAd == null) {
            Timber.tag("MainActivity--").i("onMobInterstitialAdReady->interstitialAd == null")
            needleMain()
        } else {
            Timber.tag("MainActivity--").i("onMobInterstitialAdReady->show")
            interstitialAd.show(this)
        }
    }

    /**
     * Left empty: this screen takes no action on native ad results.
     */
    override fun onAdmobNativeAdReady(nativeAd: NativeAd?) {
    }

    /**
     * Pausing before navigating stops the animation from also reaching 100 and triggering the exit
     * a second time.
     */
    override fun onNoResult() {
        Timber.tag("MainActivity--").i("onNoResult")
        mAnimator?.pause()
        needleMain()
    }

    override fun onInterstitialAdDismiss() {
        Timber.tag("MainActivity--").i("onInterstitialAdDismiss")
        needleMain()
    }
}
