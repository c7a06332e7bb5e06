package com.prinetec.zalithlauncher.game.version.multiplayer

import com.prinetec.zalithlauncher.clubz.ui.pingResolvedServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class ServerPingTest {
    private fun DataInputStream.varInt(): Int {
        var r = 0; var s = 0
        while (true) { val b = readUnsignedByte(); r = r or ((b and 0x7F) shl s); if (b and 0x80 == 0) return r; s += 7 }
    }

    private fun DataOutputStream.varInt(v0: Int) {
        var v = v0
        while (v and 0x7F.inv() != 0) { writeByte((v and 0x7F) or 0x80); v = v ushr 7 }
        writeByte(v)
    }

    /** A status responder on 127.0.0.1 that answers one status request and one ping. */
    private fun responder(json: String): ServerSocket {
        val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        thread(isDaemon = true) {
            server.accept().use { s ->
                val input = DataInputStream(s.getInputStream())
                val out = DataOutputStream(s.getOutputStream())
                repeat(2) { input.skipBytes(input.varInt()) } // handshake, status request
                val body = ByteArrayOutputStream()
                DataOutputStream(body).apply { varInt(0); val b = json.toByteArray(); varInt(b.size); write(b) }
                out.varInt(body.size()); out.write(body.toByteArray()); out.flush()
                val len = input.varInt(); val ping = ByteArray(len); input.readFully(ping)
                out.varInt(len); out.write(ping); out.flush()
            }
        }
        return server
    }

    @Test
    fun readsStatusFromServer() = runBlocking {
        val server = responder(
            """{"version":{"name":"1.21.1","protocol":767},"players":{"max":20,"online":2,""" +
                    """"sample":[{"name":"Alex","id":"0-0"}]},"description":{"text":"Club ","extra":[{"text":"Z"}]}}"""
        )
        val result = pingResolvedServer("127.0.0.1", server.localPort)
        server.close()
        result as ServerPingResult.Online
        assertEquals("1.21.1", result.status.version?.name)
        assertEquals(2, result.status.players.online)
        assertEquals(20, result.status.players.max)
        assertEquals("Alex", result.status.players.sample.single().name)
        assertEquals("Club Z", result.status.descriptionText)
        assertTrue(result.pingMs >= 0)
    }

    @Test
    fun closedPortFailsCleanly() = runBlocking {
        val port = ServerSocket(0).use { it.localPort }
        assertTrue(pingResolvedServer("127.0.0.1", port) is ServerPingResult.Failed)
    }
}
