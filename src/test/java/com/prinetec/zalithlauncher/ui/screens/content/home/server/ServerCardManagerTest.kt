/*
 * Checks that ServerCardManager.parseAddress trims the text and splits it into a host and a port.
 * It uses 25565 when no port is given, drops the brackets around an IPv6 host, and takes a bare
 * IPv6 address whole. Empty text, a non-numeric or out-of-range port and an unclosed bracket each
 * throw IllegalArgumentException.
 */
package com.prinetec.zalithlauncher.ui.screens.content.home.server

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServerCardManagerTest {
    @Test
    fun addressesSplitIntoHostAndPort() {
        assertEquals("play.example.net" to 25565, ServerCardManager.parseAddress(" play.example.net "))
        assertEquals("localhost" to 25570, ServerCardManager.parseAddress("localhost:25570"))
        assertEquals("::1" to 25566, ServerCardManager.parseAddress("[::1]:25566"))
        assertEquals("fe80::1" to 25565, ServerCardManager.parseAddress("fe80::1"))
        listOf("", "host:port", "host:70000", "[::1").forEach { bad ->
            assertThrows(IllegalArgumentException::class.java) { ServerCardManager.parseAddress(bad) }
        }
    }
}
