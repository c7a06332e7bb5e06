/*
 * Each request to a registered host goes through serve, which splits the query into lists of
 * values by name and hands it to answer. answer records the request, then routes by host and path
 * prefix to modrinth, curseForge or file, and turns a null result into a 404. Every route reads
 * the shared projects and versions lists, and answer, clear, addProject and addVersion all lock
 * this object.
 */
package stubs.server

import com.sun.net.httpserver.HttpExchange
import java.io.File
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.MessageDigest
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put

/**
 * Stands in for Modrinth's API (api.modrinth.com/v2), CurseForge's API (api.curseforge.com/v1),
 * their file hosts (cdn.modrinth.com, edge.forgecdn.net, mediafilez.forgecdn.net) and the MCIM
 * mirror of all of them (mod.mcimirror.top/modrinth/v2, /curseforge/v1 and the file paths). It
 * answers the routes the app calls over a catalog that the run fills with projects and versions
 * whose files are real files: search with its filters and paging, project and version lookups,
 * lookups by SHA-1 or CurseForge fingerprint, and the files themselves.
 *
 * Use: fill it with [addProject] and [addVersion], then [install] registers its hosts on
 * [StubServer]. [requests] lists what was asked, as "HOST PATH".
 */
object AddonCatalog {
    const val MODRINTH = "modrinth"
    const val CURSEFORGE = "curseforge"

    val HOSTS = listOf(
        "api.modrinth.com", "api.curseforge.com", "cdn.modrinth.com", "edge.forgecdn.net",
        "mediafilez.forgecdn.net", "mod.mcimirror.top"
    )

    class Project(
        val platform: String,
        val id: String,
        val slug: String,
        val title: String,
        val description: String,
        /** Modrinth's project type ("mod", "resourcepack", ...) */
        val type: String,
        val downloads: Long
    )

    class Version(
        val platform: String,
        val id: String,
        val projectId: String,
        val name: String,
        val gameVersions: List<String>,
        val loaders: List<String>,
        val file: File,
        val published: String,
        /** Project IDs this version requires */
        val requires: List<String>
    ) {
        val sha1: String = MessageDigest.getInstance("SHA-1").digest(file.readBytes()).joinToString("") { "%02x".format(it) }
        val fingerprint: Long = murmur2(file.readBytes().filter { it !in WHITESPACE }.toByteArray())
    }

    /** Reply to one request. */
    class Reply(val status: Int, val body: ByteArray, val contentType: String = "application/json")

    private val projects = mutableListOf<Project>()
    private val versions = mutableListOf<Version>()
    val requests: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    /** Hosts that answer every request with a server error, as an API that is down. */
    val failingHosts: MutableSet<String> = java.util.Collections.synchronizedSet(mutableSetOf())

    /** CurseForge class IDs of Modrinth's project types. */
    private val CLASS_IDS = mapOf("mod" to 6, "modpack" to 4471, "resourcepack" to 12, "shader" to 6552)
    private val LOADER_CODES = mapOf("forge" to 1, "fabric" to 4, "quilt" to 5, "neoforge" to 6)
    private val WHITESPACE = setOf<Byte>(9, 10, 13, 32)

    @Synchronized
    fun clear() {
        projects.clear()
        versions.clear()
        requests.clear()
        failingHosts.clear()
    }

    @Synchronized
    fun addProject(project: Project) = project.also { projects += it }

    @Synchronized
    fun addVersion(version: Version) = version.also { versions += it }

    fun install() {
        HOSTS.forEach { host -> StubServer.handle(host) { exchange -> serve(host, exchange) } }
        StubServer.start()
    }

    private fun serve(host: String, exchange: HttpExchange) {
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
            .map { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }
            .groupBy({ it.first }, { it.second })
        val body = exchange.requestBody.readBytes().decodeToString()
        val reply = answer(host, exchange.requestMethod, exchange.requestURI.path, query, body)
        exchange.responseHeaders.set("Content-Type", reply.contentType)
        exchange.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
        if (reply.body.isNotEmpty()) exchange.responseBody.use { it.write(reply.body) }
    }

    /** Answers one request to [host]. */
    @Synchronized
    fun answer(host: String, method: String, path: String, query: Map<String, List<String>>, body: String): Reply {
        requests += "$host $path"
        if (host in failingHosts) return Reply(500, """{"error":"unavailable"}""".toByteArray())
        return when {
            host == "api.modrinth.com" && path.startsWith("/v2/") -> modrinth(method, path.removePrefix("/v2"), query, body)
            host == "api.curseforge.com" && path.startsWith("/v1/") -> curseForge(method, path.removePrefix("/v1"), query, body)
            host == "mod.mcimirror.top" && path.startsWith("/modrinth/v2/") ->
                modrinth(method, path.removePrefix("/modrinth/v2"), query, body)
            host == "mod.mcimirror.top" && path.startsWith("/curseforge/v1/") ->
                curseForge(method, path.removePrefix("/curseforge/v1"), query, body)
            else -> file(path)
        } ?: notFound()
    }

    private fun json(element: JsonElement) = Reply(200, element.toString().toByteArray())
    private fun notFound() = Reply(404, """{"error":"not_found"}""".toByteArray())

    private fun modrinth(method: String, path: String, query: Map<String, List<String>>, body: String): Reply? {
        val parts = path.trim('/').split('/')
        return when {
            parts == listOf("search") -> {
                val facets = query["facets"]?.firstOrNull()?.let { Json.parseToJsonElement(it).jsonArray }
                    ?.map { group -> group.jsonArray.map { it.jsonPrimitive.content } } ?: emptyList()
                // Only index=downloads sorts; any other index keeps the order projects were added,
                // whereas Modrinth also ranks by relevance, newest, updated and follows. Text
                // matches only as a case-insensitive substring of title, slug or description.
                val found = search(MODRINTH, query["query"]?.firstOrNull(), query["index"]?.firstOrNull()) { project ->
                    facets.all { group -> group.any { facet -> modrinthFacet(project, facet) } }
                }
                val offset = query["offset"]?.firstOrNull()?.toInt() ?: 0
                val limit = query["limit"]?.firstOrNull()?.toInt() ?: 10
                json(buildJsonObject {
                    put("hits", JsonArray(found.drop(offset).take(limit).map { modrinthHit(it) }))
                    put("offset", offset)
                    put("limit", limit)
                    put("total_hits", found.size)
                })
            }
            parts.size == 2 && parts[0] == "project" -> project(MODRINTH, parts[1])?.let { json(modrinthProject(it)) }
            parts.size == 3 && parts[0] == "project" && parts[2] == "version" -> project(MODRINTH, parts[1])?.let { project ->
                val loaders = query["loaders"]?.firstOrNull()?.let { stringList(it) }
                val games = query["game_versions"]?.firstOrNull()?.let { stringList(it) }
                json(JsonArray(versionsOf(project).filter { version ->
                    (loaders == null || version.loaders.any { it in loaders }) &&
                        (games == null || version.gameVersions.any { it in games })
                }.map { modrinthVersion(it) }))
            }
            parts.size == 2 && parts[0] == "version" -> version(MODRINTH, parts[1])?.let { json(modrinthVersion(it)) }
            parts.size == 2 && parts[0] == "version_file" ->
                versions.firstOrNull { it.platform == MODRINTH && it.sha1 == parts[1] }?.let { json(modrinthVersion(it)) }
            parts == listOf("version_files") && method == "POST" -> {
                // Hashes are always compared as SHA-1, here and in version_file; any algorithm
                // given is ignored, while Modrinth also accepts SHA-512.
                val hashes = Json.parseToJsonElement(body).jsonObject["hashes"]!!.jsonArray.map { it.jsonPrimitive.content }
                json(JsonObject(hashes.mapNotNull { hash ->
                    versions.firstOrNull { it.platform == MODRINTH && it.sha1 == hash }?.let { hash to modrinthVersion(it) }
                }.toMap()))
            }
            else -> null
        }
    }

    private fun curseForge(method: String, path: String, query: Map<String, List<String>>, body: String): Reply? {
        val parts = path.trim('/').split('/')
        return when {
            parts == listOf("mods", "search") -> {
                val classId = query["classId"]?.firstOrNull()?.toInt()
                val gameVersion = query["gameVersion"]?.firstOrNull()
                val loader = query["modLoaderType"]?.firstOrNull()?.toInt()
                // Only sortField 6 sorts, and always by downloads descending. sortOrder is
                // ignored, and every other field keeps catalog order, unlike CurseForge.
                val sort = when (query["sortField"]?.firstOrNull()) { "6" -> "downloads"; else -> null }
                val found = search(CURSEFORGE, query["searchFilter"]?.firstOrNull(), sort) { project ->
                    (classId == null || CLASS_IDS[project.type] == classId) &&
                        versionsOf(project).any { version ->
                            (gameVersion == null || gameVersion in version.gameVersions) &&
                                (loader == null || version.loaders.any { LOADER_CODES[it] == loader })
                        }
                }
                val index = query["index"]?.firstOrNull()?.toInt() ?: 0
                // pageSize has no upper limit here, while CurseForge allows at most 50.
                val pageSize = query["pageSize"]?.firstOrNull()?.toInt() ?: 50
                val page = found.drop(index).take(pageSize)
                json(buildJsonObject {
                    put("data", JsonArray(page.map { curseForgeMod(it) }))
                    put("pagination", pagination(index, pageSize, page.size, found.size))
                })
            }
            parts == listOf("mods", "files") && method == "POST" -> {
                val ids = Json.parseToJsonElement(body).jsonObject["fileIds"]!!.jsonArray.map { it.jsonPrimitive.content }
                json(buildJsonObject {
                    put("data", JsonArray(ids.mapNotNull { version(CURSEFORGE, it) }.map { curseForgeFile(it) }))
                })
            }
            parts.size == 2 && parts[0] == "mods" -> project(CURSEFORGE, parts[1])?.let { json(buildJsonObject { put("data", curseForgeMod(it)) }) }
            parts.size == 3 && parts[0] == "mods" && parts[2] == "files" -> project(CURSEFORGE, parts[1])?.let { project ->
                val all = versionsOf(project)
                val index = query["index"]?.firstOrNull()?.toInt() ?: 0
                val pageSize = query["pageSize"]?.firstOrNull()?.toInt() ?: 50
                val page = all.drop(index).take(pageSize)
                json(buildJsonObject {
                    put("data", JsonArray(page.map { curseForgeFile(it) }))
                    put("pagination", pagination(index, pageSize, page.size, all.size))
                })
            }
            parts.size == 5 && parts[0] == "mods" && parts[2] == "files" && parts[4] == "download-url" ->
                version(CURSEFORGE, parts[3])?.let { json(buildJsonObject { put("data", curseForgeUrl(it)) }) }
            parts.firstOrNull() == "fingerprints" && method == "POST" -> {
                val wanted = Json.parseToJsonElement(body).jsonObject["fingerprints"]!!.jsonArray.map { it.jsonPrimitive.long }
                val matches = versions.filter { it.platform == CURSEFORGE && it.fingerprint in wanted }
                json(buildJsonObject {
                    put("data", buildJsonObject {
                        put("exactMatches", JsonArray(matches.map { version ->
                            buildJsonObject {
                                put("id", version.projectId.toInt())
                                put("file", curseForgeFile(version))
                                // latestFiles is always empty, whereas CurseForge lists the
                                // project's latest files there.
                                put("latestFiles", JsonArray(emptyList()))
                            }
                        }))
                        put("exactFingerprints", JsonArray(matches.map { JsonPrimitive(it.fingerprint) }))
                    })
                })
            }
            else -> null
        }
    }

    /** Files sit at the paths the platforms use, on their hosts and on the mirror alike. */
    private fun file(path: String): Reply? {
        val version = versions.firstOrNull {
            if (it.platform == MODRINTH) path == modrinthPath(it) else path == curseForgePath(it)
        } ?: return null
        return Reply(200, version.file.readBytes(), "application/octet-stream")
    }

    private fun search(platform: String, text: String?, sort: String?, filter: (Project) -> Boolean): List<Project> {
        val found = projects.filter { project ->
            project.platform == platform && filter(project) && (text.isNullOrBlank() ||
                listOf(project.title, project.slug, project.description).any { it.contains(text, ignoreCase = true) })
        }
        return if (sort == "downloads") found.sortedByDescending { it.downloads } else found
    }

    /**
     * Only project_type, versions and categories filter, and categories matches loaders only. Any
     * other facet key passes every project, where Modrinth would filter on it.
     */
    private fun modrinthFacet(project: Project, facet: String): Boolean {
        val (key, value) = facet.split(':', limit = 2)
        val projectVersions = versionsOf(project)
        return when (key) {
            "project_type" -> project.type == value
            "versions" -> projectVersions.any { value in it.gameVersions }
            "categories" -> projectVersions.any { value in it.loaders }
            else -> true
        }
    }

    private fun project(platform: String, idOrSlug: String) =
        projects.firstOrNull { it.platform == platform && (it.id == idOrSlug || it.slug == idOrSlug) }

    private fun version(platform: String, id: String) = versions.firstOrNull { it.platform == platform && it.id == id }

    /** Newest first, as both platforms list them. */
    private fun versionsOf(project: Project) =
        versions.filter { it.platform == project.platform && it.projectId == project.id }.sortedByDescending { it.published }

    private fun stringList(text: String) = Json.parseToJsonElement(text).jsonArray.map { it.jsonPrimitive.content }

    private fun modrinthPath(version: Version) = "/data/${version.projectId}/versions/${version.id}/${version.file.name}"

    private fun curseForgePath(version: Version): String {
        val id = version.id.toInt()
        return "/files/${id / 1000}/${id % 1000}/${version.file.name}"
    }

    private fun curseForgeUrl(version: Version) = "https://edge.forgecdn.net${curseForgePath(version)}"

    private fun modrinthHit(project: Project) = buildJsonObject {
        val projectVersions = versionsOf(project)
        put("project_id", project.id)
        put("project_type", project.type)
        put("slug", project.slug)
        put("title", project.title)
        put("description", project.description)
        put("categories", strings(projectVersions.flatMap { it.loaders }.distinct()))
        put("versions", strings(projectVersions.flatMap { it.gameVersions }.distinct()))
        put("downloads", project.downloads)
    }

    private fun modrinthProject(project: Project) = buildJsonObject {
        val projectVersions = versionsOf(project)
        put("id", project.id)
        put("slug", project.slug)
        put("project_type", project.type)
        put("title", project.title)
        put("description", project.description)
        put("downloads", project.downloads)
        put("versions", strings(projectVersions.map { it.id }))
        put("game_versions", strings(projectVersions.flatMap { it.gameVersions }.distinct()))
        put("loaders", strings(projectVersions.flatMap { it.loaders }.distinct()))
    }

    private fun modrinthVersion(version: Version) = buildJsonObject {
        put("id", version.id)
        put("project_id", version.projectId)
        put("name", version.name)
        put("version_number", version.name)
        put("game_versions", strings(version.gameVersions))
        put("loaders", strings(version.loaders))
        put("date_published", version.published)
        // Every version is reported as a release; Modrinth also reports beta and alpha versions.
        put("version_type", "release")
        put("dependencies", buildJsonArray {
            version.requires.forEach { projectId ->
                add(buildJsonObject {
                    put("project_id", projectId)
                    put("version_id", JsonNull)
                    put("dependency_type", "required")
                })
            }
        })
        put("files", buildJsonArray {
            add(buildJsonObject {
                // Only a SHA-1 hash is given; Modrinth lists SHA-512 as well.
                put("hashes", buildJsonObject { put("sha1", version.sha1) })
                put("url", "https://cdn.modrinth.com${modrinthPath(version)}")
                put("filename", version.file.name)
                put("primary", true)
                put("size", version.file.length())
            })
        })
    }

    private fun curseForgeMod(project: Project) = buildJsonObject {
        val projectVersions = versionsOf(project)
        put("id", project.id.toInt())
        put("gameId", 432)
        put("name", project.title)
        put("slug", project.slug)
        put("summary", project.description)
        put("status", 4)
        put("downloadCount", project.downloads)
        put("classId", CLASS_IDS[project.type] ?: 0)
        put("mainFileId", projectVersions.firstOrNull()?.id?.toInt() ?: 0)
        put("latestFilesIndexes", buildJsonArray {
            projectVersions.forEach { version ->
                version.gameVersions.forEach { game ->
                    add(buildJsonObject {
                        put("gameVersion", game)
                        put("fileId", version.id.toInt())
                        put("filename", version.file.name)
                        version.loaders.firstOrNull()?.let { put("modLoader", LOADER_CODES[it] ?: 0) }
                    })
                }
            }
        })
    }

    private fun curseForgeFile(version: Version) = buildJsonObject {
        put("id", version.id.toInt())
        put("modId", version.projectId.toInt())
        put("displayName", version.name)
        put("fileName", version.file.name)
        put("fileDate", version.published)
        put("fileLength", version.file.length())
        put("downloadUrl", curseForgeUrl(version))
        put("fileFingerprint", version.fingerprint)
        put("hashes", buildJsonArray { add(buildJsonObject { put("value", version.sha1); put("algo", 1) }) })
        put("gameVersions", strings(version.gameVersions + version.loaders.map { loader ->
            loader.replaceFirstChar { it.uppercase() }.replace("Neoforge", "NeoForge")
        }))
        put("dependencies", buildJsonArray {
            version.requires.forEach { add(buildJsonObject { put("modId", it.toInt()); put("relationType", 3) }) }
        })
    }

    private fun pagination(index: Int, pageSize: Int, resultCount: Int, totalCount: Int) = buildJsonObject {
        put("index", index)
        put("pageSize", pageSize)
        put("resultCount", resultCount)
        put("totalCount", totalCount)
    }

    private fun strings(values: List<String>) = JsonArray(values.map { JsonPrimitive(it) })

    /** MurmurHash2, 32 bit, seed 1, as CurseForge fingerprints files. */
    private fun murmur2(data: ByteArray): Long {
        val m = 0x5bd1e995
        var h = 1 xor data.size
        val buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN)
        while (buffer.remaining() >= 4) {
            var k = buffer.int * m
            k = (k xor (k ushr 24)) * m
            h = (h * m) xor k
        }
        val rest = buffer.remaining()
        if (rest > 0) {
            var tail = 0
            for (i in rest - 1 downTo 0) tail = (tail shl 8) or (data[data.size - rest + i].toInt() and 0xff)
            h = (h xor tail) * m
        }
        h = (h xor (h ushr 13)) * m
        h = h xor (h ushr 15)
        return h.toLong() and 0xffffffffL
    }
}
