package stubs.server

import java.io.File
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap

/**
 * Stands in for GitHub's contents API (GET https://api.github.com/repos/{owner}/{repo}/contents/{path}):
 * answers with the file served for that request path, Base64-encoded in 60-column lines in the
 * JSON `content` field, as GitHub encodes it. Any other path gets GitHub's 404.
 */
object GithubContents {
    const val HOST = "api.github.com"
    private val files = ConcurrentHashMap<String, File>()

    /** Serves [file] at [path], e.g. "/repos/owner/repo/contents/list.json". */
    fun serve(path: String, file: File) {
        files[path] = file
        StubServer.handle(HOST) { exchange ->
            val served = files[exchange.requestURI.path]?.takeIf { it.isFile && exchange.requestMethod == "GET" }
            if (served == null) {
                exchange.respond(404, """{"message":"Not Found","status":"404"}""")
                return@handle
            }
            val bytes = served.readBytes()
            val content = Base64.getMimeEncoder(60, "\n".toByteArray()).encodeToString(bytes)
                .replace("\n", "\\n") + "\\n"
            val name = exchange.requestURI.path.substringAfterLast('/')
            val repoPath = exchange.requestURI.path.substringAfter("/contents/")
            exchange.respond(
                200,
                """{"name":"$name","path":"$repoPath","size":${bytes.size},"type":"file","encoding":"base64","content":"$content"}"""
            )
        }
    }

    /** Serves nothing more: the host's handler goes too. */
    fun clear() {
        files.clear()
        StubServer.remove(HOST)
    }
}
