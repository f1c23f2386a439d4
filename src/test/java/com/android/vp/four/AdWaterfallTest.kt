/*
 * Tests the ad waterfall by writing placement configs into AdConfigStorage and loading them
 * through AdHelper under Robolectric. In these tests the bad- ids end in a failure and the
 * ca-app-pub- ids in an ad. The callbacks are recorded by name, in order of arrival, and failedIds
 * reads the ids back out of AdCore's log. Each test checks one rule: priority order, the end of
 * the list, the cache, and the source filter.
 */
package com.android.vp.four

import com.android.vp.four.ad.base.AdConfigStorage
import com.android.vp.four.ad.listener.LoadAdResult
import com.android.vp.four.ad.loader.AdHelper
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowLog

/** The ad waterfall: ascending priority, the next id after a failure, the end, the cache. */
class AdWaterfallTest : AppTest() {

    private val calls = mutableListOf<String>()

    private val result = object : LoadAdResult {
        override fun onMobInterstitialAdReady(interstitialAd: InterstitialAd?) { calls += "interstitial" }
        override fun onAdmobNativeAdReady(nativeAd: NativeAd?) { calls += "native" }
        override fun onInterstitialAdDismiss() { calls += "dismissed" }
        override fun onNoResult() { calls += "none" }
    }

    private fun id(priority: Int, id: String, source: String = "admob") =
        "{\"source\": \"$source\", \"type\": \"interstitial\", \"priority\": $priority, \"id\": \"$id\", \"expired_time\": 3000}"

    private fun place(name: String, vararg ids: String) =
        AdConfigStorage.getInstance().setAdConfig(name, "{\"ids\": [${ids.joinToString()}]}")

    /**
     * Takes the id out of each AdCore log line that holds "id-> X，" with a full-width comma, in
     * log order. The first test shows these to be the failed ids.
     */
    private fun failedIds() = ShadowLog.getLogsForTag("AdCore").mapNotNull { Regex("id-> (\\S+)，").find(it.msg)?.groupValues?.get(1) }

    @Test
    fun idsGoInAscendingPriorityAndAFailureTriesTheNext() {
        // The ids are listed as priorities 3, 1, 2. The log order bad-1, bad-2 proves sorting by
        // priority rather than by list position, and the priority-3 id then delivers the only ad.
        place("conn_interstitial", id(3, "ca-app-pub-1/3"), id(1, "bad-1"), id(2, "bad-2"))
        AdHelper.loadConnAd(app, result)
        idle()
        assertEquals(listOf("bad-1", "bad-2"), failedIds())
        assertEquals(listOf("interstitial"), calls)
    }

    @Test
    fun noResultWhenTheListRunsOut() {
        place("conn_interstitial", id(1, "bad-1"), id(2, "bad-2"))
        place("result_native", id(1, "bad-3"))
        AdHelper.loadConnAd(app, result)
        // Both placements run out, so each gives one onNoResult.
        AdHelper.loadResultNative(app, result)
        idle()
        assertEquals(listOf("none", "none"), calls)
    }

    @Test
    fun aPreloadedAdIsHandedOutOnce() {
        place("location_interstitial", id(1, "ca-app-pub-1/1"))
        // A null result loads the ad into the cache without handing it to anyone.
        AdHelper.loadLocationAd(app, null)
        idle()
        // The cached ad is delivered at once, before any idle.
        AdHelper.loadLocationAd(app, result)
        assertEquals(listOf("interstitial"), calls)
        // The first hand-out emptied the cache, so this call must load again, and its ad arrives
        // only after the next idle.
        AdHelper.loadLocationAd(app, result)
        assertEquals(listOf("interstitial"), calls)
        idle()
        assertEquals(listOf("interstitial", "interstitial"), calls)
    }

    @Test
    fun aSourceOtherThanAdmobIsPassedOver() {
        // The priority-1 id would come first, but its facebook source is passed over, so the admob
        // id at priority 2 delivers the single interstitial.
        place("conn_interstitial", id(1, "ca-app-pub-1/1", "facebook"), id(2, "ca-app-pub-1/2"))
        AdHelper.loadConnAd(app, result)
        idle()
        assertEquals(listOf("interstitial"), calls)
    }
}
