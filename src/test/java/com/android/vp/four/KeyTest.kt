/*
 * Tests the result screen, which opens with keyCode 0 after a connect and 1 after a disconnect.
 * key starts it with that extra and idles so its native ad can load into fl_ad_result. Its image
 * is checked by the mipmap its background was made from.
 */
package com.android.vp.four

import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.android.vp.four.ad.base.ControllerStorage
import com.google.android.gms.ads.nativead.NativeAdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** The result screen: smile or cry, the result native ad in the configured style, back closes. */
class KeyTest : AppTest() {

    private fun key(keyCode: Int) = Robolectric.buildActivity(KeyActivity::class.java,
        Intent(app, KeyActivity::class.java).putExtra("keyCode", keyCode)).setup().also { idle() }.get()

    @Test
    fun smileForConnectCryForDisconnectAndBackCloses() {
        val smile = key(0)
        assertEquals(R.mipmap.icon_key_smile, resId(smile.findViewById<ImageView>(R.id.iv_key).background))
        assertEquals(app.getString(R.string.key_smile), smile.findViewById<TextView>(R.id.tv_key).text)
        val cry = key(1)
        assertEquals(R.mipmap.icon_key_cry, resId(cry.findViewById<ImageView>(R.id.iv_key).background))
        assertEquals(app.getString(R.string.key_cry), cry.findViewById<TextView>(R.id.tv_key).text)
        cry.findViewById<ImageView>(R.id.iv_key_back).performClick()
        assertTrue(cry.isFinishing)
    }

    @Test
    fun resultNativeAdTakesTheControllerStyle() {
        val style2 = key(0).findViewById<FrameLayout>(R.id.fl_ad_result).getChildAt(0) as NativeAdView
        // The default controller config sets style 2, whose layout has no star view.
        assertNull(style2.findViewById(R.id.ad_stars))
        ControllerStorage.getInstance().setControllerStorage("{\"ad_native_style\": 1}")
        val style1 = key(0).findViewById<FrameLayout>(R.id.fl_ad_result).getChildAt(0) as NativeAdView
        assertNotNull(style1.findViewById(R.id.ad_stars))
        // Style 1 both has the stars view and registers it as the ad view's star-rating view.
        assertEquals(style1.findViewById(R.id.ad_stars), style1.starRatingView)
    }
}
