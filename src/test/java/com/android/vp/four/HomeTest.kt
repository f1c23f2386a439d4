/*
 * Tests the home screen reached through the splash. It checks the stored connected time, the
 * server pick by rate and its event, the first-run guide overlay, and the home native ad in the
 * configured style on every Nth resume. layers counts the children of the content frame: 2 while
 * the guide sits over the layout, and 1 once it is gone.
 */
package com.android.vp.four

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.android.vp.four.ad.base.ControllerStorage
import com.android.vp.four.ad.base.ServiceConfigStorage
import com.android.vp.four.sword.SwordStorage
import com.google.android.gms.ads.nativead.NativeAdView
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test

/** The home screen: stored time, the server pick, the first-run guide and the home native ad. */
class HomeTest : AppTest() {

    private fun layers(home: NeedleActivity) = home.findViewById<ViewGroup>(android.R.id.content).childCount

    @Test
    fun showsStoredTimeAndPicksServerByRate() {
        // 3725 seconds must show as 01:02:05.
        SwordStorage.getInstance().timesValue = 3725
        val home = home().get()
        assertEquals("01:02:05", text(home, R.id.tv_times))
        assertEquals(app.getString(R.string.disconnected), text(home, R.id.tv_status_1))
        val (from, ip, draw) = Regex("service_choose \\{service_choose_from=(.*), service_choose_ip=(.*), service_choose_randoms=(\\d+)\\}")
            .find(events("service_choose").single())!!.destructured
        val servers = JSONArray(ServiceConfigStorage.getInstance().serviceConfig)
        // The expected server is the first in the stored list whose rate is at least the draw.
        // With rates 30 and 100, a draw of 42 gives the second.
        val expected = (0 until servers.length()).map { servers.getJSONObject(it) }.first { draw.toInt() <= it.getInt("rate") }
        assertEquals("onCreate", from)
        assertEquals(expected.getString("ip"), ip)
    }

    @Test
    fun guideShowsOnceAndTappingTheRingRemovesItAndConnects() {
        val home = home().get()
        assertEquals(2, layers(home))
        val layer = home.findViewById<ViewGroup>(android.R.id.content).getChildAt(1)
        val ring = home.findViewById<View>(R.id.progress)
        // The ring's position is turned into the guide layer's coordinates, so the down and up
        // events land on the ring's centre.
        val at = IntArray(2).also { ring.getLocationInWindow(it) }
        val from = IntArray(2).also { layer.getLocationInWindow(it) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            layer.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
                at[0] - from[0] + ring.width / 2f, at[1] - from[1] + ring.height / 2f, 0))
        }
        assertEquals(1, layers(home))
        assertEquals(app.getString(R.string.sword_connecting), text(home, R.id.tv_status_1))
        // A fresh home screen shows no guide, so the first run was remembered.
        assertEquals(1, layers(home().get()))
    }

    @Test
    fun guideImageTapRemovesItAndConnects() {
        val home = home().get()
        home.findViewById<View>(R.id.iv_guide).performClick()
        assertEquals(1, layers(home))
        assertEquals(app.getString(R.string.sword_connecting), text(home, R.id.tv_status_2))
    }

    @Test
    fun nativeAdOnEveryNthResumeInTheConfiguredStyle() {
        // Refresh 2 with style 1, the style whose layout has a star-rating view.
        ControllerStorage.getInstance().setControllerStorage("{\"home_native_refresh\": 2, \"ad_native_style\": 1}")
        val home = home()
        val ad = home.get().findViewById<FrameLayout>(R.id.fl_ad_v_team)
        assertNotNull((ad.getChildAt(0) as NativeAdView).findViewById(R.id.ad_stars))
        ad.removeAllViews()
        home.pause().resume()
        idle()
        // After the ad is cleared, the first resume shows nothing and the second shows one ad, so
        // with refresh 2 every second resume loads one.
        assertEquals(0, ad.childCount)
        home.pause().resume()
        idle()
        assertEquals(1, ad.childCount)
    }
}
