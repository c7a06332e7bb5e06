/*
 * Builds CurseForge API requests, sends them through one helper on the IO dispatcher, and decodes
 * the JSON replies into the CurseForge models. Search, project and download-URL lookups are single
 * GETs; the file list is paged until complete, and lookups of files by ID or by fingerprint are
 * POSTs with JSON bodies. Local files are matched by computing their fingerprint, looking it up,
 * then checking the SHA-1 where CurseForge lists one. Errors from the client or from decoding
 * propagate to the caller, and mirroredPlatformSearcher turns them into trying the next source.
 */
package com.prinetec.zalithlauncher.game.download.addon.platform.curseforge

import com.prinetec.zalithlauncher.BuildKeys
import com.prinetec.zalithlauncher.game.download.addon.platform.AbstractPlatformSearcher
import com.prinetec.zalithlauncher.game.download.addon.platform.Platform
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformClasses
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformSearchFilter
import com.prinetec.zalithlauncher.game.download.addon.platform.curseforge.models.CurseForgeData
import com.prinetec.zalithlauncher.game.download.addon.platform.curseforge.models.CurseForgeFile
import com.prinetec.zalithlauncher.game.download.addon.platform.curseforge.models.CurseForgeModLoader
import com.prinetec.zalithlauncher.game.download.addon.platform.curseforge.models.CurseForgePagination
import com.prinetec.zalithlauncher.game.download.addon.platform.curseforge.models.CurseForgeProject
import com.prinetec.zalithlauncher.path.GLOBAL_CLIENT
import com.prinetec.zalithlauncher.path.GLOBAL_JSON
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/** The game ID CurseForge files Minecraft under. */
private const val MINECRAFT_GAME_ID = 432

/** The largest page CurseForge's file list gives. */
private const val FILES_PAGE_SIZE = 50

/**
 * Searches and looks up CurseForge projects and files. Like ModrinthSearcher, every URL is built
 * from api, so a mirror serving the same routes can be passed in.
 */
class CurseForgeSearcher(
    val api: String = "https://api.curseforge.com/v1",
    source: String = "Official CurseForge"
) : AbstractPlatformSearcher(
    Platform.CURSEFORGE,
    source
) {
    /**
     * Most endpoints wrap their payload in a top-level data field; this unwraps it for any payload
     * type.
     */
    @Serializable
    private class DataReply<T>(val data: T)

    /**
     * The file list adds pagination beside data, and that pagination drives the paging loop in
     * getVersions.
     */
    @Serializable
    private class FilesReply(val data: List<CurseForgeFile>, val pagination: CurseForgePagination)

    @Serializable
    private class FileIdsRequest(val fileIds: List<Int>)

    /**
     * A reply without exactMatches decodes as no matches rather than failing.
     */
    @Serializable
    private class FingerprintMatches(val exactMatches: List<FingerprintMatch> = emptyList())

    @Serializable
    private class FingerprintMatch(val id: Int, val file: CurseForgeFile)

    /** The key goes only to the official host, and only when the build has one. */
    private suspend fun send(builder: HttpRequestBuilder.() -> Unit): String = withContext(Dispatchers.IO) {
        /**
         * The caller's builder runs first, so the key header is added after its method, URL and
         * body.
         */
        GLOBAL_CLIENT.request {
            builder()
            val key = BuildKeys.CURSEFORGE_API
            if (key.isNotBlank()) header("x-api-key", key)
        }.bodyAsText()
    }

    override suspend fun searchAddons(
        query: String,
        searchFilter: PlatformSearchFilter,
        platformClasses: PlatformClasses
    ): CurseForgeSearchResult {
        val text = send {
            method = HttpMethod.Get
            url("$api/mods/search")
            url {
                parameters.append("gameId", MINECRAFT_GAME_ID.toString())
                parameters.append("classId", platformClasses.curseforgeClassId.toString())
                // A blank query sends no searchFilter, so the kind is listed by the chosen sort
                // alone.
                if (query.isNotBlank()) parameters.append("searchFilter", query)
                parameters.append("sortField", searchFilter.sortField.curseforgeField.toString())
                parameters.append("sortOrder", "desc")
                searchFilter.gameVersion?.let { parameters.append("gameVersion", it) }
                // A loader name CurseForge has no type for is dropped, and the search is then not
                // narrowed by loader.
                searchFilter.modloader
                    ?.let { CurseForgeModLoader.fromDisplayName(it) }
                    ?.let { parameters.append("modLoaderType", it.code.toString()) }
                searchFilter.category?.let { parameters.append("categoryId", it) }
                parameters.append("index", searchFilter.index.toString())
                parameters.append("pageSize", searchFilter.limit.toString())
            }
        }
        return GLOBAL_JSON.decodeFromString(text)
    }

    override suspend fun getProject(projectID: String): CurseForgeProject {
        val text = send {
            method = HttpMethod.Get
            url("$api/mods/$projectID")
        }
        return GLOBAL_JSON.decodeFromString(text)
    }

    /**
     * Reads the file list page by page until the pagination says it is whole.
     */
    override suspend fun getVersions(
        projectID: String,
        pageCallback: (page: Int, pageCount: Int) -> Unit
    ): List<CurseForgeFile> {
        val files = mutableListOf<CurseForgeFile>()
        var index = 0
        var page = 0
        while (true) {
            val text = send {
                method = HttpMethod.Get
                url("$api/mods/$projectID/files")
                url {
                    parameters.append("index", index.toString())
                    parameters.append("pageSize", FILES_PAGE_SIZE.toString())
                }
            }
            val reply = GLOBAL_JSON.decodeFromString<FilesReply>(text)
            files += reply.data
            page++
            val pageCount = ((reply.pagination.totalCount + FILES_PAGE_SIZE - 1) / FILES_PAGE_SIZE).toInt()
            pageCallback(page, pageCount)
            // The offset grows by what this page held, so 120 files arrive as pages of 50, 50 and
            // 20 with index at 50, 100 and 120, and the loop stops at 120.
            index += reply.pagination.resultCount
            // An empty page also ends the loop, so a totalCount larger than what the API hands out
            // does not keep it asking.
            if (reply.pagination.resultCount == 0 || index >= reply.pagination.totalCount) break
        }
        return files
    }

    /** One file by its ID, which CurseForge keeps unique across projects. */
    suspend fun getFile(fileID: String): CurseForgeFile {
        val text = send {
            method = HttpMethod.Post
            url("$api/mods/files")
            contentType(ContentType.Application.Json)
            // A non-numeric ID makes toInt throw before anything is sent.
            setBody(Json.encodeToString(FileIdsRequest(listOf(fileID.toInt()))))
        }
        // An empty list becomes a NoSuchElementException, which mirroredPlatformSearcher treats as
        // a failed source.
        return GLOBAL_JSON.decodeFromString<DataReply<List<CurseForgeFile>>>(text).data.firstOrNull()
            ?: throw NoSuchElementException("CurseForge has no file $fileID")
    }

    suspend fun getDownloadUrl(projectID: String, fileID: String): String? {
        val text = send {
            method = HttpMethod.Get
            url("$api/mods/$projectID/files/$fileID/download-url")
        }
        // The data field may be null, which reaches the caller as no URL.
        return GLOBAL_JSON.decodeFromString<DataReply<String?>>(text).data
    }

    /**
     * Identifies a local file by its fingerprint; the SHA-1 only confirms the match where the
     * file lists one.
     */
    override suspend fun getVersionByLocalFile(file: File, sha1: String): CurseForgeFile? {
        // Reading and hashing the file happen on the IO dispatcher.
        val fingerprint = withContext(Dispatchers.IO) { curseForgeFingerprint(file) }
        // A match whose file lists no SHA-1 is accepted on the fingerprint alone; one that lists a
        // different SHA-1 gives null.
        return getFilesByFingerprints(listOf(fingerprint))[fingerprint]
            ?.takeIf { match -> match.platformSha1()?.equals(sha1, ignoreCase = true) ?: true }
    }

    /**
     * Looks up many fingerprints in one POST; fingerprints CurseForge does not know are absent.
     */
    suspend fun getFilesByFingerprints(fingerprints: List<Long>): Map<Long, CurseForgeFile> {
        // No fingerprints means no request at all.
        if (fingerprints.isEmpty()) return emptyMap()
        val text = send {
            method = HttpMethod.Post
            url("$api/fingerprints/$MINECRAFT_GAME_ID")
            contentType(ContentType.Application.Json)
            setBody(Json.encodeToString(CurseForgeFingerprintsRequest(fingerprints)))
        }
        // Matches are keyed by the fileFingerprint each matched file carries, and
        // getVersionByLocalFile looks up its computed fingerprint in this map.
        return GLOBAL_JSON.decodeFromString<DataReply<FingerprintMatches>>(text).data.exactMatches
            .associate { it.file.fileFingerprint to it.file }
    }
}
