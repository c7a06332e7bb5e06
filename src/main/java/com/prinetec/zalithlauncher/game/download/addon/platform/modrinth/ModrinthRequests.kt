/*
 * Builds the query parameters for Modrinth's project search and version listing, and the body that
 * looks versions up by file hash. toModrinthRequest turns the app's search filter into facets and
 * paging, and ModrinthSearchRequest.toParameters then encodes them. Lists go out as JSON text, not
 * as repeated parameters.
 */
package com.prinetec.zalithlauncher.game.download.addon.platform.modrinth

import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformClasses
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformSearchFilter
import io.ktor.http.Parameters
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * The query of Modrinth's `/search`. Facets are ANDed lists of ORed "key:value" strings.
 */
class ModrinthSearchRequest(
    val query: String,
    val facets: List<List<String>>,
    val index: String,
    val offset: Int,
    val limit: Int
) {
    fun toParameters(): Parameters = Parameters.build {
        if (query.isNotBlank()) append("query", query)
        // Example: [["project_type:mod"],["versions:1.20.1"]], where each inner list is ORed and
        // the outer list ANDed.
        append("facets", Json.encodeToString(facets))
        append("index", index)
        append("offset", offset.toString())
        append("limit", limit.toString())
    }
}

fun toModrinthRequest(
    searchFilter: PlatformSearchFilter,
    query: String,
    platformClasses: PlatformClasses
): ModrinthSearchRequest {
    // Throws IllegalArgumentException for kinds with no Modrinth type, before any request is
    // built.
    val type = requireNotNull(platformClasses.modrinthType) { "Modrinth has no ${platformClasses.name} projects." }
    val facets = buildList {
        add(listOf("project_type:$type"))
        searchFilter.gameVersion?.let { add(listOf("versions:$it")) }
        // Modrinth lists a project's loaders among its categories
        searchFilter.modloader?.let { add(listOf("categories:${it.lowercase().replace(' ', '-')}")) }
        // Loader and category share the categories key but sit in separate inner lists, so a hit
        // must match both.
        searchFilter.category?.let { add(listOf("categories:$it")) }
    }
    // The filter's index is sent as offset, the number of hits to skip.
    return ModrinthSearchRequest(
        query = query,
        facets = facets,
        index = searchFilter.sortField.modrinthIndex,
        offset = searchFilter.index,
        limit = searchFilter.limit
    )
}

/**
 * The query of `/project/{id}/version`; lists go as JSON arrays, absent filters are left out.
 */
fun modrinthVersionsParameters(
    loaders: List<String>?,
    gameVersions: List<String>?,
    featured: Boolean?,
    includeChangelog: Boolean
): Parameters = Parameters.build {
    // A null list leaves the filter out, while an empty list is sent as [].
    loaders?.let { append("loaders", Json.encodeToString(it)) }
    gameVersions?.let { append("game_versions", Json.encodeToString(it)) }
    featured?.let { append("featured", it.toString()) }
    append("include_changelog", includeChangelog.toString())
}

/**
 * Body of `POST /version_files`.
 */
@Serializable
data class ModrinthVersionFilesRequest(
    val hashes: List<String>,
    val algorithm: String = "sha1"
)
