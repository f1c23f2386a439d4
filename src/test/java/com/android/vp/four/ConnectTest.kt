/*
 * Drives the home screen's connect ring through connect, timing and disconnect. It checks both
 * status lines, the analytics events logged under the FirebaseAnalytics tag, the result screens
 * started, and the seconds kept in SwordStorage. The other tests cover a refused VPN permission,
 * an unreadable server list, a server at rate 0, and a second home screen bound to the same core.
 */
package com.android.vp.four

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.View
import com.android.vp.four.ad.base.ServiceConfigStorage
import com.android.vp.four.sword.SandUtils
import com.android.vp.four.sword.SwordStorage
import com.dinuscxj.progressbar.CircleProgressBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import java.time.Duration

/** Connect and disconnect from the home screen, the connected time, and the core's binding. */
class ConnectTest : AppTest() {

    private fun tap(home: NeedleActivity) = home.findViewById<View>(R.id.view_middle).performClick()

    private fun status(home: NeedleActivity) = text(home, R.id.tv_status_1) to text(home, R.id.tv_status_2)

    /**
     * The expected pair has the same string twice, because both status lines show one text.
     */
    private fun shows(id: Int) = app.getString(id) to app.getString(id)

    @Test
    fun connectsCountsTimeAndDisconnects() {
        val controller = home()
        val home = controller.get()
        // The ip of the server that home picked on creation, read from its single service_choose
        // event.
        val chosen = Regex("service_choose_ip=([^,]*)").find(events("service_choose").single())!!.groupValues[1]
        tap(home)
        assertEquals(shows(R.string.sword_connecting), status(home))
        val tapped = SystemClock.uptimeMillis()
        idle()
        // Connecting lets at least three seconds of clock pass during one idle before the status
        // turns to connected.
        assertTrue(SystemClock.uptimeMillis() - tapped >= 3000)
        assertEquals(shows(R.string.connected), status(home))
        assertEquals(0, home.findViewById<CircleProgressBar>(R.id.progress).progress)
        assertEquals(listOf("vpn_connect {vpn_connect_location=$chosen, vpn_connect_status=success}"), events("vpn_connect"))
        // Connecting opened one result screen, with keyCode 0.
        assertEquals(listOf(0), resultScreens())

        idle(60_000)
        // Sixty seconds of idle counts 59 or 60 seconds, depending on when the first tick lands.
        assertTrue(SwordStorage.getInstance().timesValue in 59L..60L)
        assertEquals(SandUtils.timeConversion(SwordStorage.getInstance().timesValue), text(home, R.id.tv_times))
        tap(home)
        assertEquals(shows(R.string.sword_disconnecting), status(home))
        idle()
        assertEquals(shows(R.string.disconnected), status(home))
        assertEquals(1, events("vpn_connect").size)
        // Disconnecting logged no new vpn_connect event and opened a result screen with keyCode 1.
        assertEquals(listOf(1), resultScreens())

        val kept = text(home, R.id.tv_times)
        idle(3000)
        // The timer stopped: three more seconds leave the text unchanged.
        assertEquals(kept, text(home, R.id.tv_times))
        controller.pause().stop().destroy()
        idle()
        // Once home is destroyed, nothing is left scheduled on the main looper.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).nextScheduledTaskTime)
        // A new home screen reads the same total from SwordStorage.
        assertEquals(kept, text(Robolectric.buildActivity(NeedleActivity::class.java).setup().get(), R.id.tv_times))
    }

    @Test
    fun refusedPermissionWarnsAndConnectsNothing() {
        // A non-null intent here makes VpnService.prepare ask for the permission.
        ShadowVpnService.setPrepareResult(Intent("android.net.VpnService"))
        val home = home().get()
        tap(home)
        idle()
        val request = shadowOf(home).nextStartedActivityForResult
        assertEquals("android.net.VpnService", request.intent.action)
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        idle()
        assertEquals(app.getString(R.string.vpn_permission_denied), ShadowToast.getTextOfLatestToast())
        // The refusal shows a toast, but the status stays at connecting and no vpn_connect is
        // logged.
        assertEquals(shows(R.string.sword_connecting), status(home))
        assertEquals(emptyList<String>(), events("vpn_connect"))
    }

    @Test
    fun unreadableServiceConfigStillConnectsThroughTheBuiltInServer() {
        // Parsing fails. Home logs service_choose_error with the built-in ip and still connects
        // through that server.
        ServiceConfigStorage.getInstance().setServiceConfig("not json")
        val home = home().get()
        assertEquals(listOf("service_choose_error {service_choose_error_default_ip=203.0.113.48}"), events("service_choose_error"))
        tap(home)
        idle()
        assertEquals(shows(R.string.connected), status(home))
    }

    @Test
    fun aServerWithNoProfileConnectsNothingAndLeavesTheNextTryFree() {
        // A server template whose rate is filled in. At rate 0 no draw is at or under the rate, so
        // no server is picked and the tap connects nothing.
        val server = "{\"ip\": \"198.51.100.7\", \"remotePort\": 8388, \"password\": \"p\", \"method\": \"aes-256-gcm\", \"rate\": %d}"
        ServiceConfigStorage.getInstance().setServiceConfig("[${server.format(0)}]")
        val home = home().get()
        tap(home)
        idle()
        assertEquals(emptyList<String>(), events("vpn_connect"))
        ServiceConfigStorage.getInstance().setServiceConfig("[${server.format(100)}]")
        home.findViewById<View>(R.id.view_header).performClick()
        // After the rate is raised to 100, a picker result of 101 with index 0 picks a server
        // again and connects. The failed try left nothing blocking it.
        shadowOf(home).receiveResult(shadowOf(home).nextStartedActivityForResult.intent, 101, Intent().putExtra("boxIndex", 0))
        idle()
        assertEquals(shows(R.string.connected), status(home))
    }

    @Test
    fun boundScreenFollowsTheCore() {
        val first = home().get()
        tap(first)
        idle()
        // A second home screen created while connected binds to the running core and shows
        // connected.
        val second = Robolectric.buildActivity(NeedleActivity::class.java).setup().get()
        idle()
        assertEquals(shows(R.string.connected), status(second))

        // Even after its binder is reported dead, the second screen still sees the disconnect made
        // from the first.
        second.onBinderDied()
        tap(first)
        idle()
        assertEquals(shows(R.string.disconnected), status(second))

        tap(first)
        idle()
        // After its service disconnect, a tap on the second screen at once shows connecting.
        second.onServiceDisconnected()
        tap(second)
        assertEquals(shows(R.string.sword_connecting), status(second))
    }
}
