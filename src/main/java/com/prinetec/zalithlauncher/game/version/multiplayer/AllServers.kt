/*
 * Asks a game server for its status over a socket and turns the JSON reply into data classes.
 * pingServer runs on the IO dispatcher and sends a handshake and a status request, each framed by
 * writePacket as a VarInt length followed by a VarInt id and a body. It then reads the status
 * packet, decodes its JSON string with statusJson, and times one ping packet. Any failure outside
 * the latency step is logged and returned as ServerPingResult.Failed. The description may be a
 * string, an array or an object with text and extra parts, and componentText flattens all three.
 */
package com.prinetec.zalithlauncher.game.version.multiplayer

import com.prinetec.zalithlauncher.utils.logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket

private const val TAG = "AllServers"

/**
 * A server address as the user wrote it, with the host and port it resolved to.
 */
data class ResolvedServerAddress(
    val originalAddress: String,
    val host: String,
    val port: Int,
    val socketAddress: InetSocketAddress
)

/**
 * The defaults let a reply without these fields still decode; a missing players object gives 0
 * max, 0 online and an empty sample.
 */
@Serializable
data class ServerPlayers(
    val max: Int = 0,
    val online: Int = 0,
    val sample: List<PlayerSample> = emptyList()
)

/**
 * The server's status reply; the description is a text component or a plain string.
 */
@Serializable
data class ServerStatus(
    val version: Version? = null,
    val players: ServerPlayers = ServerPlayers(),
    val description: JsonElement? = null,
    val favicon: Favicon? = null
) {
    /** The description's plain text, with its extra parts joined. */
    val descriptionText: String
        get() = description?.let(::componentText).orEmpty()
}

/**
 * Online carries the latency in milliseconds, or -1 when only the ping step failed; Failed keeps
 * the exception that ended the exchange.
 */
sealed interface ServerPingResult {
    data class Online(val status: ServerStatus, val pingMs: Long) : ServerPingResult
    data class Failed(val error: Throwable) : ServerPingResult
}

/**
 * ignoreUnknownKeys keeps extra fields in a reply from failing the decode, and isLenient accepts
 * looser JSON.
 */
private val statusJson = Json { ignoreUnknownKeys = true; isLenient = true }

/**
 * Works recursively: an object gives its text followed by its extra parts, so
 * {"text":"A","extra":["B",{"text":"C"}]} yields "ABC".
 */
private fun componentText(element: JsonElement): String = when (element) {
    is JsonPrimitive -> element.content
    is JsonArray -> element.joinToString("") { componentText(it) }
    is JsonObject -> (element["text"]?.jsonPrimitive?.content.orEmpty()) +
            ((element["extra"] as? JsonArray)?.joinToString("") { componentText(it) }.orEmpty())
    else -> ""
}

/**
 * Asks a server for its status over the server-list ping: a handshake with [protocol], a status
 * request, then a ping whose round trip gives the latency. Every step waits at most [timeoutMs].
 */
suspend fun pingServer(
    address: ResolvedServerAddress,
    protocol: Int,
    timeoutMs: Long
): ServerPingResult = withContext(Dispatchers.IO) {
    runCatching {
        Socket().use { socket ->
            socket.connect(address.socketAddress, timeoutMs.toInt())
            // From here on, a read that blocks longer than timeoutMs throws, and the exchange ends
            // as Failed.
            socket.soTimeout = timeoutMs.toInt()
            val out = DataOutputStream(socket.getOutputStream())
            val input = DataInputStream(socket.getInputStream())

            // The handshake sends the protocol, host and port, then next state 1 to ask for
            // status; writeShort keeps only the low 16 bits of the port.
            out.writePacket(0x00) {
                writeVarInt(protocol)
                writeString(address.host)
                writeShort(address.port)
                writeVarInt(1)
            }
            // An empty status request goes out as the two bytes [1, 0]: a length of 1, then id 0.
            out.writePacket(0x00) {}

            // The packet length is read and discarded; only the id is checked.
            input.readVarInt()
            val id = input.readVarInt()
            if (id != 0x00) throw IOException("Unexpected packet $id")
            val status = statusJson.decodeFromString(ServerStatus.serializer(), input.readString())

            // The current time is the ping payload, and the echoed long is read and dropped, so
            // the latency is measured on this clock alone.
            val start = System.currentTimeMillis()
            val pingMs = runCatching {
                out.writePacket(0x01) { writeLong(start) }
                input.readVarInt()
                input.readVarInt()
                input.readLong()
                System.currentTimeMillis() - start
            }.getOrDefault(-1L)
            ServerPingResult.Online(status, pingMs)
        }
    }.getOrElse { e ->
        Logger.warning(TAG, "Ping of ${address.originalAddress} failed", e)
        ServerPingResult.Failed(e)
    }
}

/**
 * The id and body go into a buffer first, so their total length is known before it is written as
 * the prefix.
 */
private fun DataOutputStream.writePacket(id: Int, body: DataOutputStream.() -> Unit) {
    val bytes = ByteArrayOutputStream()
    DataOutputStream(bytes).apply { writeVarInt(id); body() }
    writeVarInt(bytes.size())
    write(bytes.toByteArray())
    flush()
}

/**
 * Seven bits per byte, lowest first, with the high bit set on every byte but the last: 300 becomes
 * 0xAC 0x02.
 */
private fun DataOutputStream.writeVarInt(value: Int) {
    var v = value
    while (v and 0x7F.inv() != 0) {
        writeByte((v and 0x7F) or 0x80)
        v = v ushr 7
    }
    writeByte(v)
}

/**
 * The prefix counts UTF-8 bytes, not characters.
 */
private fun DataOutputStream.writeString(value: String) {
    val bytes = value.toByteArray(Charsets.UTF_8)
    writeVarInt(bytes.size)
    write(bytes)
}

private fun DataInputStream.readVarInt(): Int {
    var result = 0
    var shift = 0
    while (true) {
        val b = readUnsignedByte()
        result = result or ((b and 0x7F) shl shift)
        if (b and 0x80 == 0) return result
        shift += 7
        // A long run of continuation bytes throws instead of reading on without end.
        if (shift > 35) throw IOException("VarInt too long")
    }
}

private fun DataInputStream.readString(): String {
    val bytes = ByteArray(readVarInt())
    // readFully blocks until every byte has arrived, or throws if the stream ends first.
    readFully(bytes)
    return String(bytes, Charsets.UTF_8)
}
