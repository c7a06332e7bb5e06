/*
 * Queries a Modrinth-style REST API for add-on search results, single projects, project versions
 * and versions matched by SHA-1 hash. Each method builds a request lambda against the api base,
 * runs it on GLOBAL_CLIENT inside Dispatchers.IO, and streams the response body directly into
 * GLOBAL_JSON, decoding it to the expected model type. Apart from the constructor values, no state
 * is kept between calls, so the methods can be called in any order.
 */
package com.prinetec.zalithlauncher.game.download.addon.platform.modrinth

import com.prinetec.zalithlauncher.game.download.addon.platform.AbstractPlatformSearcher
import com.prinetec.zalithlauncher.game.download.addon.platform.Platform
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformClasses
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformSearchFilter
import com.prinetec.zalithlauncher.game.download.addon.platform.modrinth.models.ModrinthSingleProject
import com.prinetec.zalithlauncher.game.download.addon.platform.modrinth.models.ModrinthVersion
import com.prinetec.zalithlauncher.path.GLOBAL_CLIENT
import com.prinetec.zalithlauncher.path.GLOBAL_JSON
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsChannel
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.utils.io.jvm.javaio.toInputStream
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.decodeFromStream

/**
 * Paths are joined as "$api/...", so the api base must not end in a slash.
 */
class ModrinthSearcher(
    val api: String = "https://api.modrinth.com/v2",
    source: String = "Official Modrinth"
) : AbstractPlatformSearcher(
    Platform.MODRINTH,
    source
) {

    override suspend fun searchAddons(
        query: String,
        searchFilter: PlatformSearchFilter,
        platformClasses: PlatformClasses
    ): ModrinthSearchResult {
        // The lambda runs only when request applies it: the first url call sets the endpoint path,
        // and the second adds query parameters built from the filter, the query text and the
        // platform classes.
        val requestBuilder: (HttpRequestBuilder).() -> Unit = {
            method = HttpMethod.Get
            url("$api/search")
            url {
                parameters.appendAll(toModrinthRequest(searchFilter, query, platformClasses).toParameters())
            }
        }

        // The body channel is read through a blocking InputStream, so decoding stays on the IO
        // dispatcher along with the request.
        return withContext(Dispatchers.IO) {
            val response = GLOBAL_CLIENT.request(requestBuilder)
            GLOBAL_JSON.decodeFromStream<ModrinthSearchResult>(response.bodyAsChannel().toInputStream())
        }
    }

    override suspend fun getProject(projectID: String): ModrinthSingleProject {
        val requestBuilder: (HttpRequestBuilder).() -> Unit = {
            method = HttpMethod.Get
            url("$api/project/$projectID")
        }

        return withContext(Dispatchers.IO) {
            val response = GLOBAL_CLIENT.request(requestBuilder)
            GLOBAL_JSON.decodeFromStream<ModrinthSingleProject>(response.bodyAsChannel().toInputStream())
        }
    }

    /**
     * The filters default to null and includeChangelog defaults to false;
     * modrinthVersionsParameters decides which of them become query parameters.
     */
    suspend fun getProjectVersions(
        projectID: String,
        loaders: List<String>? = null,
        gameVersions: List<String>? = null,
        featured: Boolean? = null,
        includeChangelog: Boolean = false
    ): List<ModrinthVersion> {
        val requestBuilder: (HttpRequestBuilder).() -> Unit = {
            method = HttpMethod.Get
            url("$api/project/$projectID/version")
            url {
                parameters.appendAll(
                    modrinthVersionsParameters(loaders, gameVersions, featured, includeChangelog)
                )
            }
        }

        return withContext(Dispatchers.IO) {
            val response = GLOBAL_CLIENT.request(requestBuilder)
            GLOBAL_JSON.decodeFromStream<List<ModrinthVersion>>(response.bodyAsChannel().toInputStream())
        }
    }

    /**
     * Every version comes back from one unfiltered request, so pageCallback is never invoked.
     */
    override suspend fun getVersions(
        projectID: String,
        pageCallback: (page: Int, pageCount: Int) -> Unit
    ): List<ModrinthVersion> {
        return getProjectVersions(projectID)
    }

    suspend fun getVersion(versionID: String): ModrinthVersion {
        val requestBuilder: (HttpRequestBuilder).() -> Unit = {
            method = HttpMethod.Get
            url("$api/version/$versionID")
        }

        return withContext(Dispatchers.IO) {
            val response = GLOBAL_CLIENT.request(requestBuilder)
            GLOBAL_JSON.decodeFromStream<ModrinthVersion>(response.bodyAsChannel().toInputStream())
        }
    }

    /**
     * Only ClientRequestException, which Ktor raises for 4xx responses when response validation is
     * enabled, is turned into null; for example, an unknown hash answered with 404 returns null,
     * while network and decoding errors still propagate.
     */
    override suspend fun getVersionByLocalFile(file: File, sha1: String): ModrinthVersion? {
        return try {
            val requestBuilder: (HttpRequestBuilder).() -> Unit = {
                method = HttpMethod.Get
                url("$api/version_file/$sha1")
                url {
                    // This parameter tells the endpoint that the path segment is a SHA-1 digest.
                    parameters.append("algorithm", "sha1")
                }
            }

            withContext(Dispatchers.IO) {
                val response = GLOBAL_CLIENT.request(requestBuilder)
                GLOBAL_JSON.decodeFromStream<ModrinthVersion?>(response.bodyAsChannel().toInputStream())
            }
        } catch (e: ClientRequestException) {
            null
        }
    }

    suspend fun getVersionFiles(sha1List: List<String>): Map<String, ModrinthVersion> {
        // An empty list returns at once, without a network call.
        if (sha1List.isEmpty()) return emptyMap()

        val body: Any = ModrinthVersionFilesRequest(sha1List)
        val requestBuilder: (HttpRequestBuilder).() -> Unit = {
            method = HttpMethod.Post
            url("$api/version_files")
            contentType(ContentType.Application.Json)
            setBody(body)
        }

        return withContext(Dispatchers.IO) {
            val response = GLOBAL_CLIENT.request(requestBuilder)
            // The JSON object's keys become the map keys, so a hash the response leaves out is
            // simply absent from the result.
            GLOBAL_JSON.decodeFromStream<Map<String, ModrinthVersion>>(response.bodyAsChannel().toInputStream())
        }
    }
}
