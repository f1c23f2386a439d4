/*
 * Checks the splash's probe of a Firestore document that holds a base64-encoded server list. probe
 * points the firebase.firestore property at a file holding the document, or clears the property,
 * then launches the splash. It returns the fire_store events logged, errors first.
 */
package com.android.vp.four

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog

/** The splash's server-list probe and the reasons it logs when it fails. */
class FireStoreTest : AppTest() {

    private fun probe(document: String?): List<String> {
        ShadowLog.clear()
        if (document != null) serve("firebase.firestore", "{\"service_config\": {$document}}")
        else System.clearProperty("firebase.firestore")
        launch()
        idle()
        return events("fire_store_error") + events("fire_store")
    }

    @Test
    fun probeDrawsOverOneToHundredAndLogsTheChosenServer() {
        val servers = base64("[{\"ip\": \"203.0.113.1\", \"remotePort\": 1, \"password\": \"p\", \"method\": \"m\", \"rate\": 10}," +
            "{\"ip\": \"203.0.113.2\", \"remotePort\": 1, \"password\": \"p\", \"method\": \"m\", \"rate\": 100}]")
        val draws = (1..12).map {
            val event = probe("\"new_service\": {\"service_info\": \"$servers\"}").single()
            val (ip, draw) = Regex("fire_store \\{fire_store_ip=(.*), fire_store_randoms=(\\d+)\\}").find(event)!!.destructured
            assertEquals(if (draw.toInt() <= 10) "203.0.113.1" else "203.0.113.2", ip)
            draw.toInt()
        }
        // Twelve draws must all lie in 1..100, and at least one must pass 10; uniform draws all at
        // or under 10 have a chance of 0.1^12.
        assertTrue(draws.all { it in 1..100 } && draws.any { it > 10 })
    }

    @Test
    fun failuresLogTheirReason() {
        fun reason(document: String?) = probe(document).single().removePrefix("fire_store_error {fire_store_error_why=").removeSuffix("}")
        // The reasons in order: no new_service entry, no service_info key in it, a list that
        // decodes but whose entry lacks the server fields, and a fetch that fails because no
        // document is set.
        assertEquals("no new_service id", reason("\"old_service\": {\"service_info\": \"\"}"))
        assertEquals("not containsKey", reason("\"new_service\": {\"info\": \"\"}"))
        assertEquals("json_error", reason("\"new_service\": {\"service_info\": \"${base64("[{\"ip\": 1}]")}\"}"))
        assertEquals("task not successful", reason(null))
    }
}
