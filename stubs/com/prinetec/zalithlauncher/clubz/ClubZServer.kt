/*
 * Stand-in for the Club Z server (the host behind ClubZ.MANIFIESTO), which cannot be had here.
 * A small HTTP server on 127.0.0.1 that serves the files of a folder that the run fills: the
 * manifest, the .mrpack (whose files point back at this same server), the pack's files and a
 * newer app package. It only serves files; what it serves is made by the run.
 */
package com.prinetec.zalithlauncher.clubz

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class ClubZServer(val root: File) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** Paths asked for, in order (a run can check what was downloaded again). */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    init {
        server.createContext("/") { exchange ->
            exchange.use {
                val path = it.requestURI.path.removePrefix("/")
                requests.add(path)
                val file = File(root, path).canonicalFile
                if (!file.path.startsWith(root.canonicalPath) || !file.isFile) {
                    it.sendResponseHeaders(404, -1)
                } else {
                    it.sendResponseHeaders(200, file.length())
                    it.responseBody.use { out -> file.inputStream().use { ins -> ins.copyTo(out) } }
                }
            }
        }
        server.start()
    }

    /** The address of [path] under this server, e.g. `url("clubz.json")`. */
    fun url(path: String): String = "http://127.0.0.1:${server.address.port}/$path"

    private var closed = false

    /** Stops serving; the address then refuses connections (a run can make the server unreachable). */
    override fun close() {
        if (!closed) server.stop(0)
        closed = true
    }
}
