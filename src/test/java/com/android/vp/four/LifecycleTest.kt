/*
 * Checks what the app starts when a screen returns from the background. The started-activity queue
 * is drained before the return, so only new starts are seen.
 */
package com.android.vp.four

import com.android.vp.four.ad.base.AdConfigStorage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Coming back from the background opens the splash again, except on the splash itself. */
class LifecycleTest : AppTest() {

    private fun started() = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.shortClassName }.toList()

    @Test
    fun returningToHomeOpensTheSplash() {
        val home = home()
        started()
        home.pause().stop()
        // The return lifts the started count from 0 to 1 again, and the foreground event starts
        // the splash.
        home.restart().start().resume()
        assertEquals(listOf(".MainActivity"), started())
    }

    @Test
    fun returningToTheSplashOpensNothing() {
        AdConfigStorage.getInstance().setAdConfig("splash_ad", "")
        val splash = launch()
        started()
        splash.pause().stop()
        splash.restart().start().resume()
        // Returning to the splash starts nothing.
        assertEquals(emptyList<String>(), started())
    }
}
