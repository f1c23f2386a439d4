/*
 * Checks the splash activity's progress bar, its interstitial, and when it opens NeedleActivity.
 * Tests choose the ad path by overwriting the stored splash_ad config: empty for the full 8000 ms
 * bar, the built-in value for the interstitial, and a broken entry for no ad. The last test
 * freezes frames to catch the bar halfway, then leaves the splash.
 */
package com.android.vp.four

import android.os.SystemClock
import android.widget.TextView
import com.android.vp.four.ad.base.AdConfigStorage
import com.android.vp.four.ad.loader.AdHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/** The splash: its 8 s bar, its interstitial, and home at once when no ad comes. */
class SplashTest : AppTest() {

    /**
     * Returns the label as shown, for example 0%, 50% or 100%.
     */
    private fun progressText(splash: MainActivity) = splash.findViewById<TextView>(R.id.tv_progress).text.toString()

    /**
     * nextStartedActivity removes the start it returns, so each call sees only starts since the
     * previous one, and a repeat call after a match is false.
     */
    private fun homeStarted() = shadowOf(app).nextStartedActivity?.component?.className == NeedleActivity::class.java.name

    @Test
    fun barRunsToHundredOverEightSecondsThenOpensHome() {
        // With no ad to try, the bar runs its whole length.
        AdConfigStorage.getInstance().setAdConfig("splash_ad", "")
        val start = SystemClock.uptimeMillis()
        // get() already shows 100%, so the full bar ran during launch, which the uptime check
        // confirms.
        val splash = launch().get()
        assertEquals("100%", progressText(splash))
        assertTrue(SystemClock.uptimeMillis() - start >= 8000)
        assertTrue(homeStarted())
        assertTrue(splash.isFinishing)
    }

    @Test
    fun interstitialPausesTheBarAndOpensHomeOnDismiss() {
        val splash = launch().get()
        assertEquals("0%", progressText(splash))
        assertTrue(homeStarted())
        assertTrue(splash.isFinishing)
        // 9000 ms is past the 8000 ms bar, so a bar that resumed would move or open home again.
        idle(9000)
        assertEquals("0%", progressText(splash))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun noAdAtAllOpensHomeAtOnce() {
        // Replaces the built-in list with a single admob interstitial entry whose id is broken.
        AdConfigStorage.getInstance().setAdConfig("splash_ad", "{\"ids\": [" +
            "{\"source\": \"admob\", \"type\": \"interstitial\", \"priority\": 1, \"id\": \"broken\", \"expired_time\": 3000}]}")
        val splash = launch().get()
        assertEquals("0%", progressText(splash))
        assertTrue(homeStarted())
        assertTrue(splash.isFinishing)
    }

    @Test
    fun homeOpensOnlyFromASplashStillOnScreen() {
        val splashAd = AdConfigStorage.getInstance().getAdConfig("splash_ad")
        AdConfigStorage.getInstance().setAdConfig("splash_ad", "")
        val splash = launch().get()
        assertTrue(homeStarted())
        AdConfigStorage.getInstance().setAdConfig("splash_ad", splashAd)
        // Loads the splash ad again for the splash that has already finished.
        AdHelper.loadSplashAd(app, splash)
        idle()
        assertFalse(homeStarted())

        AdConfigStorage.getInstance().setAdConfig("splash_ad", "")
        // a paused choreographer draws one frame at the end of each idle: the first starts the bar
        ShadowChoreographer.setPaused(true)
        val left = launch()
        idle(1000)
        idle(4000)
        // Only the 4000 ms after the first frame count: 4000 of 8000 ms gives 50%.
        assertEquals("50%", progressText(left.get()))
        left.get().onBackPressed()
        left.pause().stop().destroy()
        // 5000 ms more would pass the bar's end, yet after back and destroy it stays at 50% and
        // home never opens.
        idle(5000)
        assertEquals("50%", progressText(left.get()))
        assertFalse(homeStarted())
    }
}
