/*
 * Runs a cold start end to end. It checks that the application has already filled the ad, server
 * and controller storages, then launches the splash. It lets the clock run until the splash hands
 * over to the home screen, and saves each screen as a PNG under target.
 */
package com.android.vp.four

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import com.android.vp.four.ad.base.AdConfigStorage
import com.android.vp.four.ad.base.ControllerStorage
import com.android.vp.four.ad.base.ServiceConfigStorage
import com.android.vp.four.app.NeedleApplication
import com.github.shadowsocks.database.ProfileManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start: the application, then the launcher's splash, which runs into the home screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppStartTest : AppTest() {

    @Test
    fun startsIntoHomeScreen() {
        assertTrue(app is NeedleApplication)
        assertTrue(AdConfigStorage.getInstance().configInit)
        assertTrue(AdConfigStorage.getInstance().getAdConfig("splash_ad").contains("ca-app-pub-"))
        // The built-in server list holds a server at rate 100, so every draw from 1 to 100 finds
        // one.
        assertTrue(ServiceConfigStorage.getInstance().serviceConfig.contains("\"rate\": 100"))
        assertEquals("{\n    \"home_native_refresh\": 1,\n    \"ad_native_style\": 2\n}", ControllerStorage.getInstance().controllerStorage)

        val splash = launch()
        idle(2000)
        save(splash.get(), "splash.png")
        assertEquals(0xFF001F40.toInt(), splash.get().window.statusBarColor)
        // By two seconds into the splash, seven shadowsocks profiles are registered.
        assertEquals(7, ProfileManager.getActiveProfiles()!!.size)
        // Two seconds plus seven gives the nine seconds that AppTest.home also waits.
        idle(7000)
        val home = next<NeedleActivity>()
        idle(1000)
        save(home.get(), "home.png")
        assertEquals(app.getString(R.string.disconnected), home.get().findViewById<TextView>(R.id.tv_status_1).text)
    }

    private fun save(activity: android.app.Activity, name: String) {
        val view = activity.window.decorView
        // GraphicsMode NATIVE makes this draw produce real pixels, and the qualifiers fix the
        // screen at 411x891 dp, xxhdpi.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target").mkdirs()
        File("target", name).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
