package com.android.vp.four

import android.os.SystemClock
import android.widget.TextView
import com.android.vp.four.ad.base.AdConfigStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The splash: its 8 s bar, its interstitial, and home at once when no ad comes. */
class SplashTest : AppTest() {

    private fun progressText(splash: MainActivity) = splash.findViewById<TextView>(R.id.tv_progress).text.toString()

    private fun homeStarted() = shadowOf(app).nextStartedActivity?.component?.className == NeedleActivity::class.java.name

    @Test
    fun barRunsToHundredOverEightSecondsThenOpensHome() {
        AdConfigStorage.getInstance().setAdConfig("splash_ad", "")
        val start = SystemClock.uptimeMillis()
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
        idle(9000)
        assertEquals("0%", progressText(splash))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun noAdAtAllOpensHomeAtOnce() {
        AdConfigStorage.getInstance().setAdConfig("splash_ad", "{\"ids\": [" +
            "{\"source\": \"admob\", \"type\": \"interstitial\", \"priority\": 1, \"id\": \"broken\", \"expired_time\": 3000}]}")
        val splash = launch().get()
        assertEquals("0%", progressText(splash))
        assertTrue(homeStarted())
        assertTrue(splash.isFinishing)
    }
}
