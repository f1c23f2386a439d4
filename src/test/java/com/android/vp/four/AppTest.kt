package com.android.vp.four

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.util.Base64
import com.android.vp.four.ad.loader.AdCore
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowVpnService
import java.io.File
import java.time.Duration

/** Starts the app as Android does and follows the screens it opens. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun clearStaticState() {
        // AdCore keeps preloaded ads in a static map, which outlives each test's application
        preloaded().clear()
        System.clearProperty("firebase.remote.config")
        System.clearProperty("firebase.firestore")
        ShadowLog.clear()
        // the VPN permission was given before; a test that refuses it says so
        ShadowVpnService.setPrepareResult(null)
    }

    /** AdCore's preloaded ads by placement. */
    fun preloaded() = AdCore::class.java.getDeclaredField("mMap").apply { isAccessible = true }.get(null) as MutableMap<*, *>

    /** Robolectric's choreographer moves the clock on frame by frame until animations end. */
    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    fun launch(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java,
        app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()

    /** The splash runs into the home screen, which is then started from the splash's intent. */
    fun home(): ActivityController<NeedleActivity> {
        val splash = launch()
        idle(9000)
        return next<NeedleActivity>().also { splash.pause().stop().destroy() }
    }

    /** Builds the activity that the app asked to start last. */
    inline fun <reified T : Activity> next(): ActivityController<T> {
        var intent: Intent?
        do intent = shadowOf(app).nextStartedActivity while (intent != null && intent.component?.className != T::class.java.name)
        return Robolectric.buildActivity(T::class.java, intent!!).setup()
    }

    /** The resource that a view's background or drawable was made from. */
    fun resId(drawable: android.graphics.drawable.Drawable?) = shadowOf(drawable).createdFromResId

    fun text(activity: Activity, id: Int) = activity.findViewById<android.widget.TextView>(id).text.toString()

    /** The keyCodes of the result screens that the app asked to open, in order. */
    fun resultScreens() = generateSequence { shadowOf(app).nextStartedActivity }
        .filter { it.component?.className == KeyActivity::class.java.name }.map { it.getIntExtra("keyCode", -1) }.toList()

    fun events(name: String) = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }.filter { it.startsWith("$name ") }

    fun base64(text: String): String = Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP)

    /** Points a Firebase stand-in's system property at a file holding json. */
    fun serve(property: String, json: String) {
        val file = File.createTempFile("firebase", ".json").apply { deleteOnExit() }
        file.writeText(json)
        System.setProperty(property, file.path)
    }
}
