package stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.BindException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyStore
import java.security.Security
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/**
 * Stands in for the outside HTTPS servers that the app names by host (api.github.com, ...): one
 * HTTPS server on 127.0.0.1:443 that hands each request to the handler registered for its Host
 * header. Tests map the hosts to 127.0.0.1 with -Djdk.net.hosts.file=stubs/hosts and trust the
 * certificate that build/res.sh makes for those hosts with -Djavax.net.ssl.trustStore (both in
 * surefire's argLine).
 *
 * Use: `StubServer.handle("api.example.com") { exchange -> exchange.respond(200, "{}") }`, then
 * `StubServer.start()`; `stop()` when done. A host with no handler gets a 404.
 *
 * Each Robolectric sandbox loads its own copy of this object, so the server and the handlers are
 * kept in JDK objects under system properties: one server per JVM, whichever sandbox starts it.
 */
object StubServer {
    private const val PORT = 443
    private const val SERVER_KEY = "stubs.server.instance"
    private val PASSWORD = "stubpass".toCharArray()

    @Suppress("UNCHECKED_CAST")
    private val handlers = System.getProperties().computeIfAbsent("stubs.server.handlers") {
        ConcurrentHashMap<String, HttpHandler>()
    } as ConcurrentHashMap<String, HttpHandler>

    /** Registers (or replaces) the handler for [host]; it must answer the exchange. */
    fun handle(host: String, handler: HttpHandler) {
        handlers[host.lowercase()] = handler
    }

    fun remove(host: String) {
        handlers.remove(host.lowercase())
    }

    /** Starts the server unless it runs already. */
    fun start() = synchronized(handlers) {
        if (System.getProperties()[SERVER_KEY] != null) return
        val keyStore = KeyStore.getInstance("PKCS12").apply {
            File(System.getProperty("stub.server.keystore", "target/stub-server.p12")).inputStream().use { load(it, PASSWORD) }
        }
        // SunJSSE by name, so a provider that a test framework puts first cannot change the server.
        val keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE").apply { init(keyStore, PASSWORD) }
        val ssl = SSLContext.getInstance("TLS", "SunJSSE").apply { init(keys.keyManagers, null, null) }
        // Robolectric puts Conscrypt first, and SunJSSE's first engine then reads its EC groups
        // from Conscrypt, which fails; the first engine is made with Conscrypt set aside.
        val first = Security.getProviders().first()
        if (first.name == "Conscrypt") {
            Security.removeProvider(first.name)
            try {
                ssl.createSSLEngine()
            } finally {
                Security.insertProviderAt(first, 1)
            }
        }
        val handlers = handlers
        System.getProperties()[SERVER_KEY] = bind().apply {
            httpsConfigurator = HttpsConfigurator(ssl)
            createContext("/") { exchange -> dispatch(handlers, exchange) }
            executor = Executors.newCachedThreadPool { Thread(it, "stub-server").apply { isDaemon = true } }
            start()
        }
    }

    fun stop() = synchronized(handlers) {
        (System.getProperties().remove(SERVER_KEY) as HttpsServer?)?.stop(0)
    }

    /**
     * Another build on this machine may hold the port for a while, so binding is retried for up to
     * two minutes.
     */
    private fun bind(): HttpsServer {
        val address = InetSocketAddress(InetAddress.getByAddress(byteArrayOf(127, 0, 0, 1)), PORT)
        val deadline = System.currentTimeMillis() + 120_000
        while (true) {
            try {
                return HttpsServer.create(address, 0)
            } catch (e: BindException) {
                if (System.currentTimeMillis() > deadline) throw e
                Thread.sleep(500)
            }
        }
    }

    private fun dispatch(handlers: Map<String, HttpHandler>, exchange: HttpExchange) {
        exchange.use {
            val host = exchange.requestHeaders.getFirst("Host")?.substringBefore(':')?.lowercase()
            val handler = handlers[host]
            if (handler == null) {
                exchange.respond(404, """{"message":"No stand-in for host $host"}""")
                return
            }
            runCatching { handler.handle(exchange) }.onFailure {
                exchange.respond(500, """{"message":"${it.toString().replace("\"", "'")}"}""")
            }
        }
    }
}

/** Sends [body] with [status] and [contentType]. */
fun HttpExchange.respond(status: Int, body: String, contentType: String = "application/json") {
    val bytes = body.toByteArray()
    responseHeaders.set("Content-Type", contentType)
    sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
    if (bytes.isNotEmpty()) responseBody.use { it.write(bytes) }
}
