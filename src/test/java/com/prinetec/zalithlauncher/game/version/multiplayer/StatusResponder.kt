package com.prinetec.zalithlauncher.game.version.multiplayer

import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread

/** A game server's status responder on 127.0.0.1 that answers one status request and one ping. */
fun statusResponder(json: String): ServerSocket {
    val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
    fun DataInputStream.varInt(): Int {
        var r = 0; var s = 0
        while (true) { val b = readUnsignedByte(); r = r or ((b and 0x7F) shl s); if (b and 0x80 == 0) return r; s += 7 }
    }
    fun DataOutputStream.packet(body: ByteArray) { write(body.size); write(body); flush() }
    thread(isDaemon = true) {
        server.accept().use { s ->
            val input = DataInputStream(s.getInputStream())
            val out = DataOutputStream(s.getOutputStream())
            repeat(2) { input.skipBytes(input.varInt()) } // handshake, status request
            val text = json.toByteArray()
            // Packet id 0, then the string's length (under 128 bytes here, one varint byte).
            out.packet(ByteArrayOutputStream().apply { write(0); write(text.size); write(text) }.toByteArray())
            out.packet(ByteArray(input.varInt()).also { input.readFully(it) })
        }
    }
    return server
}
