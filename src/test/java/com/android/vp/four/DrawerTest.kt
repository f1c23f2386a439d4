/*
 * Checks the navigation drawer and its two entries on a home screen reached through the splash.
 * frames draws the whole window at 16 ms steps so the drawer's slide animation runs to its end
 * before the open state is asserted. GraphicsMode NATIVE lets those draws render.
 */
package com.android.vp.four

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The drawer: it opens from the top-left image, Rate opens the store page, Policy the policy. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DrawerTest : AppTest() {

    /** The drawer slides as the screen draws: draw it frame by frame for a second. */
    private fun frames(activity: Activity) {
        val screen = activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        // 60 frames of 16 ms make 960 ms.
        repeat(60) {
            idle(16)
            screen.draw(Canvas(bitmap))
        }
    }

    @Test
    fun drawerOpensAndRateOpensTheStorePage() {
        val home = home().get()
        val drawer = home.findViewById<DrawerLayout>(R.id.drawer_layout)
        home.findViewById<View>(R.id.iv_drawer_open).performClick()
        frames(home)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        home.findViewById<View>(R.id.rate).performClick()
        frames(home)
        val store = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The market: link is kept because starting it raised no ActivityNotFoundException, so the
        // browser fallback in RateUtils was not used.
        assertEquals("market://details?id=com.rotary.star", store.dataString)
        // Tapping Rate also closed the drawer.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
    }

    @Test
    fun policyOpensTheScrollingPolicyAndItsBackCloses() {
        val home = home().get()
        home.findViewById<View>(R.id.policy).performClick()
        val policy = next<SwordActivity>().get()
        val content = policy.findViewById<TextView>(R.id.tv_rule_content)
        assertEquals(app.getString(R.string.policy_content), content.text.toString())
        // ScrollingMovementMethod lets the long policy text scroll inside its TextView.
        assertTrue(content.movementMethod is ScrollingMovementMethod)
        policy.findViewById<View>(R.id.iv_key_back).performClick()
        assertTrue(policy.isFinishing)
    }
}
