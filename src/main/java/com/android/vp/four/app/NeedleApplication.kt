/*
 * Application startup initializes Core with MainActivity, MMKV and MobileAds, seeds the ad,
 * service and controller configs from built-in constants once, then fetches Firebase Remote Config
 * and applies its three config strings. WorkManager configuration is delegated to Core. Lifecycle
 * tracking shares the isAppInBackground flag with its listener, so that a return to the foreground
 * can send the user back to MainActivity.
 */
package com.android.vp.four.app

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatDelegate
import androidx.work.Configuration

import com.android.vp.four.MainActivity
import com.android.vp.four.ad.base.AdConfigStorage
import com.android.vp.four.ad.base.AdConstant
import com.github.shadowsocks.Core
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.tencent.mmkv.MMKV

import timber.log.Timber

class NeedleApplication : Application(), Configuration.Provider by Core {

    /**
     * Starts true, so the very first foreground event after launch passes the guard below just
     * like a return from the background.
     */
    private var isAppInBackground = true

    override fun onCreate() {
        super.onCreate()
        Core.init(this, MainActivity::class)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        trackLifeCycle()
        MMKV.initialize(this)
        MobileAds.initialize(this)
        // Seed built-in defaults once; remote config overrides them after fetching
        if (!AdConfigStorage.getInstance().configInit) {
            AdConstant.initAdsConfig(AdConstant.AD_CONFIG)
            AdConstant.initServiceConfig(AdConstant.SERVICE_CONFIG)
            AdConstant.initControllerConfig(AdConstant.CONTROLLER_CONFIG)
            AdConfigStorage.getInstance().setConfigInit(true)
        }

        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        // The listener runs asynchronously after onCreate returns, so code reading the configs
        // early sees the seeded defaults.
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener { task ->
            val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
            val bundle = Bundle()
            if (task.isSuccessful) {
                // The three init calls run in order; if one throws, the later ones are skipped and
                // the result is recorded as "catch".
                try {
                    Log.d("LifeTag", "firebaseRemoteConfig isSuccessful")
                    val adConfig = firebaseRemoteConfig.getString("ad_config")
                    AdConstant.initAdsConfig(adConfig)
                    val serviceConfig = firebaseRemoteConfig.getString("service_config")
                    AdConstant.initServiceConfig(serviceConfig)
                    val controllerConfig = firebaseRemoteConfig.getString("controller_config")
                    AdConstant.initControllerConfig(controllerConfig)
                    bundle.putString("remote_config_result", "success")
                } catch (e: Exception) {
                    Log.d("LifeTag", "firebaseRemoteConfig catch")
                    bundle.putString("remote_config_result", "catch")
                }
            } else {
                // On a failed fetch none of the three init calls run.
                bundle.putString("remote_config_result", "not successful")
            }
            // One "remote_config" event is logged for every outcome, carrying "success", "catch"
            // or "not successful".
            firebaseAnalytics.logEvent("remote_config", bundle)
        }
    }

    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        super.onConfigurationChanged(newConfig)
        Core.updateNotificationChannels()
    }

    private fun trackLifeCycle() {
        NeedleLifeCycle().track(this, object : NeedleLifeCycle.AppStateChangeListener {
            private var isAppStart = true
            private var quitAppTime: Long = System.currentTimeMillis()
            override fun appTurnIntoForeground(activity: Activity) {
                // Ignores repeat foreground events while already in the foreground, so each
                // background-to-foreground switch is handled once.
                if (!isAppInBackground){
                    return
                }
                isAppInBackground = false
                val currentTime = System.currentTimeMillis()
                // Example: backgrounded at 1000 ms and resumed at 6000 ms gives a stayTime of 5000
                // ms.
                val stayTime = currentTime - quitAppTime
                Timber.d("LifeTag->回到前台 在后台待的时间$stayTime")
                val className = activity.javaClass.simpleName
                // The substring test means any activity whose class name contains "MainActivity"
                // is left alone, while resuming into any other activity starts MainActivity on top
                // of it.
                if (!className.contains("MainActivity")) {
                    val intent = Intent(activity, MainActivity::class.java)
                    activity.startActivity(intent)
                    Timber.tag("LifeTag").d("重走启动页")
                }
                isAppStart = false
            }

            override fun appTurnIntoBackGround(activity: Activity) {
                isAppInBackground = true
                Timber.tag("LifeTag").d("退出到后台")
                quitAppTime = System.currentTimeMillis()
            }
        })
    }
}
