/*
 * Runs this package's JSON and form helpers against a loopback JDK HttpServer that echoes each
 * request. Before each test a new server starts on a free port and base points at it; after each
 * test the server stops. The echo is built by hand as a flat JSON object of string fields, which
 * text reads back.
 */
package com.prinetec.zalithlauncher.utils.network

import com.sun.net.httpserver.HttpServer
import io.ktor.client.plugins.ClientRequestException
import io.ktor.http.Parameters
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

@RunWith(RobolectricTestRunner::class)
class HttpHelpersTest {
    private lateinit var server: HttpServer
    private lateinit var base: String

    /** Answers /echo with a JSON object of the request's method, query, content type and body; anything else is a 404. */
    @Before
    fun startServer() {
        // Port 0 lets the system choose a free port, which is read back below for base; backlog 0
        // uses the system default.
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes().decodeToString()
            val (code, reply) = if (exchange.requestURI.path == "/echo") {
                val fields = mapOf(
                    "method" to exchange.requestMethod,
                    "query" to URLDecoder.decode(exchange.requestURI.rawQuery.orEmpty(), "UTF-8"),
                    "type" to exchange.requestHeaders.getFirst("Content-Type").orEmpty().substringBefore(';'),
                    "token" to exchange.requestHeaders.getFirst("X-Token").orEmpty(),
                    "body" to body
                )
                // Only double quotes are escaped, so a posted body of {"name":"Steve"} is sent as
                // an escaped string and text returns it unchanged.
                200 to fields.entries.joinToString(",", "{", "}") { (k, v) -> "\"$k\":\"${v.replace("\"", "\\\"")}\"" }
            } else {
                404 to "{}"
            }
            val bytes = reply.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            // The length must be sent before the body is written; for the 404 it is 2, the bytes
            // of {}.
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        base = "http://127.0.0.1:${server.address.port}"
    }

    @After
    fun stopServer() = server.stop(0)

    /**
     * Returns a field's string content without its JSON quotes.
     */
    private fun JsonObject.text(key: String) = getValue(key).jsonPrimitive.content

    @Test
    fun jsonAndFormHelpersReachTheServer() = runBlocking {
        val got = httpGetJson<JsonObject>(
            "$base/echo?a=1",
            headers = listOf("X-Token" to "t1"),
            parameters = Parameters.build { append("q", "cape list") }
        )
        assertEquals("GET", got.text("method"))
        // The server's decoded query keeps the URL's own a=1 and appends the added parameter after
        // it.
        assertEquals("a=1&q=cape list", got.text("query"))
        assertEquals("t1", got.text("token"))

        // The map goes out as a JSON body with its content type set to application/json.
        val posted = httpPostJson<JsonObject>("$base/echo", body = mapOf("name" to "Steve"))
        assertEquals("POST", posted.text("method"))
        assertEquals("application/json", posted.text("type"))
        assertEquals("{\"name\":\"Steve\"}", posted.text("body"))

        val form = submitForm<JsonObject>("$base/echo", Parameters.build { append("content", "a b&c") })
        assertEquals("application/x-www-form-urlencoded", form.text("type"))
        // The form body arrives URL-encoded; decoding it restores the space and the ampersand
        // inside the value.
        assertEquals("content=a b&c", URLDecoder.decode(form.text("body"), "UTF-8"))
    }

    @Test
    fun notFoundBecomesLocalText() = runBlocking {
        try {
            httpGetJson<JsonObject>("$base/missing")
            fail("a 404 must throw")
        } catch (e: ClientRequestException) {
            // toLocal turns the failed response into text made of the status code and a reason,
            // read with the app's resources.
            assertEquals("(404) Not found", e.toLocal().getString(RuntimeEnvironment.getApplication()))
        }
    }
}
