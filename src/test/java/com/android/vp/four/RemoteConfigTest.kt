/*
 * Checks how start-up fills the ad, service and controller config stores and how a fetched remote
 * config replaces them. A served response carries each config as a base64 string. After idling,
 * the decoded placements are stored one per name, and a single remote_config event reports
 * success, catch or not successful.
 */
package com.android.vp.four

import com.android.vp.four.ad.base.AdConfigStorage
import com.android.vp.four.ad.base.ControllerStorage
import com.android.vp.four.ad.base.ServiceConfigStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Built-in configs on the first start, fetched remote config replacing them, and its event. */
class RemoteConfigTest : AppTest() {

    /**
     * The stored text is compared as a raw string, so this must match what is stored character for
     * character.
     */
    private val placement = "{\"name\":\"splash_ad\",\"ids\":[]}"

    @Test
    fun fetchedConfigReplacesStoredPerPlacementAndLogsSuccess() {
        // Read before serving, so the later check shows that a placement absent from the served
        // list keeps its built-in value.
        val homeNative = AdConfigStorage.getInstance().getAdConfig("home_native")
        // Inside the outer JSON, ad_config decodes to an ad_placements list holding one placement,
        // service_config to [] and controller_config to {}.
        serve("firebase.remote.config", "{\"ad_config\": \"${base64("{\"ad_placements\": [$placement]}")}\"," +
            "\"service_config\": \"${base64("[]")}\", \"controller_config\": \"${base64("{}")}\"}")
        idle()
        assertEquals(placement, AdConfigStorage.getInstance().getAdConfig("splash_ad"))
        assertEquals(homeNative, AdConfigStorage.getInstance().getAdConfig("home_native"))
        assertEquals("[]", ServiceConfigStorage.getInstance().serviceConfig)
        assertEquals("{}", ControllerStorage.getInstance().controllerStorage)
        assertEquals(listOf("remote_config {remote_config_result=success}"), events("remote_config"))
    }

    @Test
    fun valueThatIsNotBase64LogsCatch() {
        // The # characters cannot be base64, and the expected event is catch rather than not
        // successful.
        serve("firebase.remote.config", "{\"ad_config\": \"#not base64#\"}")
        idle()
        assertEquals(listOf("remote_config {remote_config_result=catch}"), events("remote_config"))
    }

    @Test
    fun noRemoteFileLogsNotSuccessful() {
        // Nothing is served under firebase.remote.config here.
        idle()
        assertEquals(listOf("remote_config {remote_config_result=not successful}"), events("remote_config"))
    }

    @Test
    fun builtInConfigsAreStoredOnTheFirstStartOnly() {
        // Before any serve, the store already holds a JSON array, so a built-in value was written
        // at start-up.
        assertTrue(ServiceConfigStorage.getInstance().serviceConfig.startsWith("["))
        ServiceConfigStorage.getInstance().setServiceConfig("kept")
        // A second onCreate stands for a later start, and the hand-set value must survive it.
        app.onCreate()
        assertEquals("kept", ServiceConfigStorage.getInstance().serviceConfig)
    }
}
