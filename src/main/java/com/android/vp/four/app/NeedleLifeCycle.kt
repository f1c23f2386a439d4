/*
 * Turns Android's per-activity start and stop callbacks into two app-level events, foreground and
 * background, for one listener. track registers a single lifecycle callback on the application,
 * and that callback keeps its count in this instance's startedCount.
 */
package com.android.vp.four.app

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Counts started activities: the count rising from 0 to 1 means the app came to the foreground,
 * falling to 0 that it went to the background.
 */
class NeedleLifeCycle {

    interface AppStateChangeListener {
        fun appTurnIntoForeground(activity: Activity)
        fun appTurnIntoBackGround(activity: Activity)
    }

    /**
     * Activities between onStart and onStop. When activity A starts B, B's onStart comes before
     * A's onStop, so the count goes 1, 2, 1 and neither event fires.
     */
    private var startedCount = 0

    fun track(application: Application, listener: AppStateChangeListener) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                if (++startedCount == 1) listener.appTurnIntoForeground(activity)
            }

            override fun onActivityStopped(activity: Activity) {
                if (--startedCount == 0) listener.appTurnIntoBackGround(activity)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
