package stubs.server

import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Stands in for the log paste services (api.mclo.gs and its mirror api.logshare.cn): POST /1/log
 * with a form field `content` keeps the text under a new id and answers
 * `{"success":true,"id":...,"url":...}` as mclo.gs does; GET /1/raw/{id} gives the text back. A
 * missing or empty `content` gets mclo.gs's error answer.
 */
object PasteServer {
    /** The API host and the site its links point to. */
    val HOSTS = mapOf("api.mclo.gs" to "https://mclo.gs", "api.logshare.cn" to "https://logshare.cn")

    private val pastes = ConcurrentHashMap<String, String>()
    private val nextId = AtomicInteger(1)

    /** The texts kept so far, by id. */
    val kept: Map<String, String> get() = pastes.toMap()

    fun serve() {
        HOSTS.forEach { (host, site) ->
            StubServer.handle(host) { exchange ->
                val path = exchange.requestURI.path
                when {
                    exchange.requestMethod == "POST" && path == "/1/log" -> {
                        val form = exchange.requestBody.readBytes().decodeToString()
                        val content = form.split('&').map { it.split('=', limit = 2) }
                            .firstOrNull { it[0] == "content" }?.getOrNull(1)
                            ?.let { URLDecoder.decode(it, Charsets.UTF_8) }
                        if (content.isNullOrEmpty()) {
                            exchange.respond(400, """{"success":false,"error":"Required POST argument 'content' is empty."}""")
                        } else {
                            val id = "stub" + nextId.getAndIncrement()
                            pastes[id] = content
                            exchange.respond(200, """{"success":true,"id":"$id","url":"$site/$id"}""")
                        }
                    }
                    exchange.requestMethod == "GET" && path.startsWith("/1/raw/") ->
                        pastes[path.removePrefix("/1/raw/")]
                            ?.let { exchange.respond(200, it, "text/plain") }
                            ?: exchange.respond(404, """{"success":false,"error":"Log not found."}""")
                    else -> exchange.respond(404, """{"success":false,"error":"Not found."}""")
                }
            }
        }
    }

    fun clear() {
        pastes.clear()
        HOSTS.keys.forEach(StubServer::remove)
    }
}
