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

/**
 * WorkManager's Configuration.Provider is delegated to Core, so work configuration comes from Core
 * rather than from this class.
 */
class NeedleApplication : Application(), Configuration.Provider by Core {

    /**
     * Starts true so that the first activity to reach the foreground at launch also passes the
     * guard in appTurnIntoForeground.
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
            val defaultAdsConfig = """
                ewogICAgImFkX3BsYWNlbWVudHMiOiBbCiAgICAgICAgewogICAgICAgICAgICAibmFtZSI6ICJzcGxhc2hfYWQiLAogICAgICAgICAgICAiaWRzIjogWwogICAgICAgICAgICAgICAgewogICAgICAgICAgICAgICAgICAgICJzb3VyY2UiOiAiYWRtb2IiLAogICAgICAgICAgICAgICAgICAgICJ0eXBlIjogImludGVyc3RpdGlhbCIsCiAgICAgICAgICAgICAgICAgICAgInByaW9yaXR5IjogMSwKICAgICAgICAgICAgICAgICAgICAiaWQiOiAiY2EtYXBwLXB1Yi01NTA4Mjk0ODEwOTMwMjcwLzUxODU1MjY1NzgiLAogICAgICAgICAgICAgICAgICAgICJleHBpcmVkX3RpbWUiOiAzMDAwCiAgICAgICAgICAgICAgICB9LAogICAgICAgICAgICAgICAgewogICAgICAgICAgICAgICAgICAgICJzb3VyY2UiOiAiYWRtb2IiLAogICAgICAgICAgICAgICAgICAgICJ0eXBlIjogImludGVyc3RpdGlhbCIsCiAgICAgICAgICAgICAgICAgICAgInByaW9yaXR5IjogMiwKICAgICAgICAgICAgICAgICAgICAiaWQiOiAiY2EtYXBwLXB1Yi01NTA4Mjk0ODEwOTMwMjcwLzU3NzU2ODEzNzgiLAogICAgICAgICAgICAgICAgICAgICJleHBpcmVkX3RpbWUiOiAzMDAwCiAgICAgICAgICAgICAgICB9LAogICAgICAgICAgICAgICAgewogICAgICAgICAgICAgICAgICAgICJzb3VyY2UiOiAiYWRtb2IiLAogICAgICAgICAgICAgICAgICAgICJ0eXBlIjogImludGVyc3RpdGlhbCIsCiAgICAgICAgICAgICAgICAgICAgInByaW9yaXR5IjogMywKICAgICAgICAgICAgICAgICAgICAiaWQiOiAiY2EtYXBwLXB1Yi01NTA4Mjk0ODEwOTMwMjcwLzcxNDA3MzM5MzYiLAogICAgICAgICAgICAgICAgICAgICJleHBpcmVkX3RpbWUiOiAzMDAwCiAgICAgICAgICAgICAgICB9CiAgICAgICAgICAgIF0KICAgICAgICB9LAogICAgICAgIHsKICAgICAgICAgICAgIm5hbWUiOiAiaG9tZV9uYXRpdmUiLAogICAgICAgICAgICAiaWRzIjogWwogICAgICAgICAgICAgICAgewogICAgICAgICAgICAgICAgICAgICJzb3VyY2UiOiAiYWRtb2IiLAogICAgICAgICAgICAgICAgICAgICJ0eXBlIjogIm5hdGl2ZSIsCiAgICAgICAgICAgICAgICAgICAgInByaW9yaXR5IjogMSwKICAgICAgICAgICAgICAgICAgICAiaWQiOiAiY2EtYXBwLXB1Yi01NTA4Mjk0ODEwOTMwMjcwLzc2MjAxMTgyMjkiLAogICAgICAgICAgICAgICAgICAgICJleHBpcmVkX3RpbWUiOiAzMDAwCiAgICAgICAgICAgICAgICB9LAogICAgICAgICAgICAgICAgewogICAgICAgICAgICAgICAgICAgICJzb3VyY2UiOiAiYWRtb2IiLAogICAgICAgICAgICAgICAgICAgICJ0eXBlIjogIm5hdGl2ZSIsCiAgICAgICAgICAgICAgICAgICAgInByaW9yaXR5IjogMiwKICAgICAgICAgICAgICAgICAgICAiaWQiOiAiY2EtYXBwLXB1Yi01NTA4Mjk0ODEwOTMwMjcwLzczMTc0MTQ2MzIiLAogICAgICAgICAgICAgICAgICAgICJleHBpcmVkX3RpbWUiOiAzMDAwCiAgICAgICAgICAgICAgICB9LAogICAgICAgICAgICAgICAgewogICAgICAgICAgICAgICAgICAgICJzb3VyY2UiOiAiYWRtb2IiLAogICAgICAgICAgICAgICAgICAgICJ0eXBlIjogIm5hdGl2ZSIsCiAgICAgICAgICAgICAgICAgICAgInByaW9yaXR5IjogMywKICAgICAgICAgICAgICAgICAgICAiaWQiOiAiY2EtYXBwLXB1Yi01NTA4Mjk0ODEwOTMwMjcwLzQ5OTM5NTQ4ODkiLAogICAgICAgICAgICAgICAgICAgICJleHBpcmVkX3RpbWUiOiAzMDAwCiAgICAgICAgICAgICAgICB9CiAgICAgICAgICAgIF0KICAgICAgICB9LAogICAgICAgIHsKICAgICAgICAgICAgIm5hbWUiOiAicmVzdWx0X25hdGl2ZSIsCiAgICAgICAgICAgICJpZHMiOiBbCiAgICAgICAgICAgICAgICB7CiAgICAgICAgICAgICAgICAgICAgInNvdXJjZSI6ICJhZG1vYiIsCiAgICAgICAgICAgICAgICAgICAgInR5cGUiOiAibmF0aXZlIiwKICAgICAgICAgICAgICAgICAgICAicHJpb3JpdHkiOiAxLAogICAgICAgICAgICAgICAgICAgICJpZCI6ICJjYS1hcHAtcHViLTU1MDgyOTQ4MTA5MzAyNzAvNDQ5OTY3OTYwOCIsCiAgICAgICAgICAgICAgICAgICAgImV4cGlyZWRfdGltZSI6IDMwMDAKICAgICAgICAgICAgICAgIH0sCiAgICAgICAgICAgICAgICB7CiAgICAgICAgICAgICAgICAgICAgInNvdXJjZSI6ICJhZG1vYiIsCiAgICAgICAgICAgICAgICAgICAgInR5cGUiOiAibmF0aXZlIiwKICAgICAgICAgICAgICAgICAgICAicHJpb3JpdHkiOiAyLAogICAgICAgICAgICAgICAgICAgICJpZCI6ICJjYS1hcHAtcHViLTU1MDgyOTQ4MTA5MzAyNzAvMzY4MDg3MzIxOSIsCiAgICAgICAgICAgICAgICAgICAgImV4cGlyZWRfdGltZSI6IDMwMDAKICAgICAgICAgICAgICAgIH0sCiAgICAgICAgICAgICAgICB7CiAgICAgICAgICAgICAgICAgICAgInNvdXJjZSI6ICJhZG1vYiIsCiAgICAgICAgICAgICAgICAgICAgInR5cGUiOiAibmF0aXZlIiwKICAgICAgICAgICAgICAgICAgICAicHJpb3JpdHkiOiAzLAogICAgICAgICAgICAgICAgICAgICJpZCI6ICJjYS1hcHAtcHViLTU1MDgyOTQ4MTA5MzAyNzAvMzIwMTQ4ODkyNiIsCiAgICAgICAgICAgICAgICAgICAgImV4cGlyZWRfdGltZSI6IDMwMDAKICAgICAgICAgICAgICAgIH0KICAgICAgICAgICAgXQogICAgICAgIH0sCiAgICAgICAgewogICAgICAgICAgICAibmFtZSI6ICJjb25uX2ludGVyc3RpdGlhbCIsCiAgICAgICAgICAgICJpZHMiOiBbCiAgICAgICAgICAgICAgICB7CiAgICAgICAgICAgICAgICAgICAgInNvdXJjZSI6ICJhZG1vYiIsCiAgICAgICAgICAgICAgICAgICAgInR5cGUiOiAiaW50ZXJzdGl0aWFsIiwKICAgICAgICAgICAgICAgICAgICAicHJpb3JpdHkiOiAxLAogICAgICAgICAgICAgICAgICAgICJpZCI6ICJjYS1hcHAtcHViLTU1MDgyOTQ4MTA5MzAyNzAvMTg4ODQwNzI1MCIsCiAgICAgICAgICAgICAgICAgICAgImV4cGlyZWRfdGltZSI6IDMwMDAKICAgICAgICAgICAgICAgIH0sCiAgICAgICAgICAgICAgICB7CiAgICAgICAgICAgICAgICAgICAgInNvdXJjZSI6ICJhZG1vYiIsCiAgICAgICAgICAgICAgICAgICAgInR5cGUiOiAiaW50ZXJzdGl0aWFsIiwKICAgICAgICAgICAgICAgICAgICAicHJpb3JpdHkiOiAyLAogICAgICAgICAgICAgICAgICAgICJpZCI6ICJjYS1hcHAtcHViLTU1MDgyOTQ4MTA5MzAyNzAvMTg3MzUxNjI2NiIsCiAgICAgICAgICAgICAgICAgICAgImV4cGlyZWRfdGltZSI6IDMwMDAKICAgICAgICAgICAgICAgIH0sCiAgICAgICAgICAgICAgICB7CiAgICAgICAgICAgICAgICAgICAgInNvdXJjZSI6ICJhZG1vYiIsCiAgICAgICAgICAgICAgICAgICAgInR5cGUiOiAiaW50ZXJzdGl0aWFsIiwKICAgICAgICAgICAgICAgICAgICAicHJpb3JpdHkiOiAzLAogICAgICAgICAgICAgICAgICAgICJpZCI6ICJjYS1hcHAtcHViLTU1MDgyOTQ4MTA5MzAyNzAvODY0OTI5NDcxMSIsCiAgICAgICAgICAgICAgICAgICAgImV4cGlyZWRfdGltZSI6IDMwMDAKICAgICAgICAgICAgICAgIH0KICAgICAgICAgICAgXQogICAgICAgIH0sCiAgICAgICAgewogICAgICAgICAgICAibmFtZSI6ICJsb2NhdGlvbl9pbnRlcnN0aXRpYWwiLAogICAgICAgICAgICAiaWRzIjogWwogICAgICAgICAgICAgICAgewogICAgICAgICAgICAgICAgICAgICJzb3VyY2UiOiAiYWRtb2IiLAogICAgICAgICAgICAgICAgICAgICJ0eXBlIjogImludGVyc3RpdGlhbCIsCiAgICAgICAgICAgICAgICAgICAgInByaW9yaXR5IjogMSwKICAgICAgICAgICAgICAgICAgICAiaWQiOiAiY2EtYXBwLXB1Yi01NTA4Mjk0ODEwOTMwMjcwLzgyNjIyNDM5MTkiLAogICAgICAgICAgICAgICAgICAgICJleHBpcmVkX3RpbWUiOiAzMDAwCiAgICAgICAgICAgICAgICB9LAogICAgICAgICAgICAgICAgewogICAgICAgICAgICAgICAgICAgICJzb3VyY2UiOiAiYWRtb2IiLAogICAgICAgICAgICAgICAgICAgICJ0eXBlIjogImludGVyc3RpdGlhbCIsCiAgICAgICAgICAgICAgICAgICAgInByaW9yaXR5IjogMiwKICAgICAgICAgICAgICAgICAgICAiaWQiOiAiY2EtYXBwLXB1Yi01NTA4Mjk0ODEwOTMwMjcwLzY5NDkxNjIyNDYiLAogICAgICAgICAgICAgICAgICAgICJleHBpcmVkX3RpbWUiOiAzMDAwCiAgICAgICAgICAgICAgICB9LAogICAgICAgICAgICAgICAgewogICAgICAgICAgICAgICAgICAgICJzb3VyY2UiOiAiYWRtb2IiLAogICAgICAgICAgICAgICAgICAgICJ0eXBlIjogImludGVyc3RpdGlhbCIsCiAgICAgICAgICAgICAgICAgICAgInByaW9yaXR5IjogMywKICAgICAgICAgICAgICAgICAgICAiaWQiOiAiY2EtYXBwLXB1Yi01NTA4Mjk0ODEwOTMwMjcwLzczMzYyMTMwNDQiLAogICAgICAgICAgICAgICAgICAgICJleHBpcmVkX3RpbWUiOiAzMDAwCiAgICAgICAgICAgICAgICB9CiAgICAgICAgICAgIF0KICAgICAgICB9CiAgICBdCn0=
            """.trimIndent()
            AdConstant.initAdsConfig(defaultAdsConfig)
            val defaultServiceConfig =
                """
                WwogICAgewogICAgICAgICJpcCI6ICI2Ny4yMTkuMTAyLjk2IiwKICAgICAgICAicmVtb3RlUG9ydCI6IDc5NjYsCiAgICAgICAgInBhc3N3b3JkIjogImtkamJ6amRvcGUxOCEiLAogICAgICAgICJtZXRob2QiOiAiY2hhY2hhMjAtaWV0Zi1wb2x5MTMwNSIsCiAgICAgICAgInJhdGUiOiAyMAogICAgfSwKICAgIHsKICAgICAgICAiaXAiOiAiNjcuMjE5LjEwNi4yNTQiLAogICAgICAgICJyZW1vdGVQb3J0IjogNzk2NiwKICAgICAgICAicGFzc3dvcmQiOiAia2RqYnpqZG9wZTE4ISIsCiAgICAgICAgIm1ldGhvZCI6ICJjaGFjaGEyMC1pZXRmLXBvbHkxMzA1IiwKICAgICAgICAicmF0ZSI6IDMwCiAgICB9LAogICAgewogICAgICAgICJpcCI6ICI2Ny4yMTkuMTA2LjIwNyIsCiAgICAgICAgInJlbW90ZVBvcnQiOiA3OTY2LAogICAgICAgICJwYXNzd29yZCI6ICJrZGpiempkb3BlMTghIiwKICAgICAgICAibWV0aG9kIjogImNoYWNoYTIwLWlldGYtcG9seTEzMDUiLAogICAgICAgICJyYXRlIjogNDAKICAgIH0sCiAgICB7CiAgICAgICAgImlwIjogIjE1OC41MS4xMjMuMjAxIiwKICAgICAgICAicmVtb3RlUG9ydCI6IDc5NjYsCiAgICAgICAgInBhc3N3b3JkIjogImtkamJ6amRvcGUxOCEiLAogICAgICAgICJtZXRob2QiOiAiY2hhY2hhMjAtaWV0Zi1wb2x5MTMwNSIsCiAgICAgICAgInJhdGUiOiA1NQogICAgfSwKICAgIHsKICAgICAgICAiaXAiOiAiMTU4LjUxLjEyMy4xMzgiLAogICAgICAgICJyZW1vdGVQb3J0IjogNzk2NiwKICAgICAgICAicGFzc3dvcmQiOiAia2RqYnpqZG9wZTE4ISIsCiAgICAgICAgIm1ldGhvZCI6ICJjaGFjaGEyMC1pZXRmLXBvbHkxMzA1IiwKICAgICAgICAicmF0ZSI6IDcwCiAgICB9LAogICAgewogICAgICAgICJpcCI6ICIxMzQuMTk1LjE5Ny4xOTMiLAogICAgICAgICJyZW1vdGVQb3J0IjogNzk2NiwKICAgICAgICAicGFzc3dvcmQiOiAia2RqYnpqZG9wZTE4ISIsCiAgICAgICAgIm1ldGhvZCI6ICJjaGFjaGEyMC1pZXRmLXBvbHkxMzA1IiwKICAgICAgICAicmF0ZSI6IDg1CiAgICB9LAogICAgewogICAgICAgICJpcCI6ICIxODUuMTI2LjE1MS4xMjEiLAogICAgICAgICJyZW1vdGVQb3J0IjogNzk2NiwKICAgICAgICAicGFzc3dvcmQiOiAia2RqYnpqZG9wZTE4ISIsCiAgICAgICAgIm1ldGhvZCI6ICJjaGFjaGEyMC1pZXRmLXBvbHkxMzA1IiwKICAgICAgICAicmF0ZSI6IDEwMAogICAgfQpd
            """.trimIndent()
            AdConstant.initServiceConfig(defaultServiceConfig)
            val defaultControllerConfig = """
                ewogICAgImhvbWVfbmF0aXZlX3JlZnJlc2giOiAxLAogICAgImFkX25hdGl2ZV9zdHlsZSI6IDIKfQ==
            """.trimIndent()
            AdConstant.initControllerConfig(defaultControllerConfig)
            // The flag is set only after all three defaults are written. If one of the init calls
            // throws, the flag stays false and seeding runs again on the next start.
            AdConfigStorage.getInstance().setConfigInit(true)
        }

        var firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        // fetchAndActivate completes asynchronously, so the defaults seeded above stay in effect
        // until this listener runs. It runs on every app start, not only on the first one.
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener { task ->
            var mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
            val bundle = Bundle()
            if (task.isSuccessful) {
                // A single try covers all three keys. If an earlier init throws, the later keys
                // are skipped, but any earlier ones already applied stay applied, and the event
                // still reports "catch".
                try {
                    Log.d("LifeTag", "firebaseRemoteConfig isSuccessful")
                    val adConfig = firebaseRemoteConfig.getString("ad_config")
                    AdConstant.initAdsConfig(adConfig)
                    val serviceConfig = firebaseRemoteConfig.getString("service_config")
                    AdConstant.initServiceConfig(serviceConfig)
                    val controllerConfig = firebaseRemoteConfig.getString("controller_config")
                    AdConstant.initControllerConfig(controllerConfig)
                    bundle.putString("remote_config_result", "success");
                } catch (e: Exception) {
                    Log.d("LifeTag", "firebaseRemoteConfig catch")
                    bundle.putString("remote_config_result", "catch");
                }
            } else {
                bundle.putString("remote_config_result", "not successful");
            }
            // Exactly one "remote_config" event is logged per fetch. Its remote_config_result is
            // "success", "catch" or "not successful".
            mFirebaseAnalytics.logEvent("remote_config", bundle);
        }
    }

    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        super.onConfigurationChanged(newConfig)
        // Core's notification channels are updated on every configuration change the application
        // receives.
        Core.updateNotificationChannels()
    }

    private fun trackLifeCycle() {
        NeedleLifeCycle().track(this, object : NeedleLifeCycle.AppStateChangeListener {
            private var isAppStart = true
            // Initialised when the listener is created, so the first foreground measures the time
            // since tracking began, not the time spent in the background.
            private var quitAppTime: Long = System.currentTimeMillis()
            override fun appTurnIntoForeground(activity: Activity) {
                // The foreground callback can fire more than once while the app is already
                // visible. Only the first call after a background transition is acted on.
                if (!isAppInBackground){
                    return
                }
                isAppInBackground = false
                val currentTime = System.currentTimeMillis()
                // Milliseconds spent in the background. For example, a quit at 10_000 and a return
                // at 25_000 give 15_000. This value is only logged.
                val stayTime = currentTime - quitAppTime
                Timber.d("LifeTag->回到前台 在后台待的时间$stayTime")
                val className = activity.javaClass.simpleName
                // Coming back to the foreground on any screen other than MainActivity starts
                // MainActivity on top of it. This also happens at cold start, because
                // isAppInBackground starts true. The check is a substring match on the simple
                // class name, so any activity whose name contains "MainActivity" is exempt.
                if (!className.contains("MainActivity")) {
                    val it = Intent(activity, MainActivity::class.java)
                    activity.startActivity(it)
                    Timber.tag("LifeTag").d("重走启动页")
                }
                isAppStart = false
            }

            override fun appTurnIntoBackGround(activity: Activity) {
                isAppInBackground = true
                Timber.tag("LifeTag").d("退出到后台")
                // Stored so that the next foreground transition can compute stayTime from this
                // moment.
                quitAppTime = System.currentTimeMillis()
            }
        })
    }
}
