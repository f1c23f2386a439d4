/*
 * Tests the location picker BoxActivity and what home does with its result. The picker marks the
 * row given by its boxIndex extra. A tapped row finishes with result code 101 and that row's
 * index, and back finishes with RESULT_CANCELED.
 */
package com.android.vp.four

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The location picker and what home does with the location it returns. */
class LocationTest : AppTest() {

    private fun box(index: Int) = Robolectric.buildActivity(BoxActivity::class.java,
        Intent(app, BoxActivity::class.java).putExtra("boxIndex", index)).setup().get()

    @Test
    fun highlightsTheGivenRowReturnsATappedRowAndLeavesOnBack() {
        val home = home().get()
        // Home has preloaded the location interstitial, and opening the picker takes it out of the
        // cache.
        assertTrue("location_interstitial" in preloaded())
        home.findViewById<View>(R.id.view_header).performClick()
        // The picker is built from the very intent home started for a result.
        val fromHome = Robolectric.buildActivity(BoxActivity::class.java, shadowOf(home).nextStartedActivityForResult.intent).setup().get()
        assertEquals(R.mipmap.icon_box_selected, resId(fromHome.findViewById<View>(R.id.ll_box_fast).background))
        assertFalse("location_interstitial" in preloaded())

        val usa = box(2)
        assertEquals(R.mipmap.icon_box_selected, resId(usa.findViewById<View>(R.id.ll_box_usa).background))
        assertNull(usa.findViewById<View>(R.id.ll_box_fast).background)
        usa.findViewById<View>(R.id.ll_box_aus).performClick()
        assertEquals(101, shadowOf(usa).resultCode)
        // The aus row returns index 1. With fast at 0 and usa at 2, that gives the row order fast,
        // aus, usa.
        assertEquals(1, shadowOf(usa).resultIntent.getIntExtra("boxIndex", -1))
        assertTrue(usa.isFinishing)

        val back = box(3)
        back.onBackPressed()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).resultCode)
        assertTrue(back.isFinishing)
    }

    @Test
    fun homeShowsTheChosenLocationAndReconnects() {
        val home = home().get()
        home.findViewById<View>(R.id.view_middle).performClick()
        idle()
        assertEquals(listOf(0), resultScreens())
        home.findViewById<View>(R.id.view_header).performClick()
        val request = shadowOf(home).nextStartedActivityForResult
        // Returning index 2 while connected: home shows USA, picks a server again from
        // onActivityResult, disconnects, and after the idle is connected again.
        shadowOf(home).receiveResult(request.intent, 101, Intent().putExtra("boxIndex", 2))
        assertEquals(R.mipmap.icon_usa, resId(home.findViewById<ImageView>(R.id.iv_needle).background))
        assertEquals(app.getString(R.string.usa), text(home, R.id.tv_needle))
        assertTrue(events("service_choose").last().startsWith("service_choose {service_choose_from=onActivityResult"))
        assertEquals(app.getString(R.string.sword_disconnecting), text(home, R.id.tv_status_1))
        idle()
        assertEquals(app.getString(R.string.connected), text(home, R.id.tv_status_1))
        // Reconnecting from the picker opened no result screen beyond the first connect's.
        assertEquals(listOf(0), resultScreens())
    }
}
