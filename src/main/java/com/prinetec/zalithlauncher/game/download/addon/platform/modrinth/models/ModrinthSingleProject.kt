/*
 * Decodes Modrinth's full project reply and exposes it through PlatformProject, so it can be read
 * like a project from any other platform. Unlike a search hit, it gives its author as a team value
 * and takes its kind from project_type.
 */
package com.prinetec.zalithlauncher.game.download.addon.platform.modrinth.models

import com.prinetec.zalithlauncher.game.download.addon.platform.Platform
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformClasses
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformProject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A project as Modrinth's `/project/{id}` gives it.
 * @param versions the IDs of the project's versions
 * @param gameVersions the game versions it has files for
 */
@Serializable
class ModrinthSingleProject(
    val id: String,
    val slug: String,
    @SerialName("project_type") val projectType: String,
    val team: String? = null,
    val title: String,
    val description: String? = null,
    val body: String? = null,
    val categories: List<String> = emptyList(),
    @SerialName("client_side") val clientSide: String? = null,
    @SerialName("server_side") val serverSide: String? = null,
    val downloads: Long = 0,
    val followers: Long = 0,
    @SerialName("icon_url") val iconUrl: String? = null,
    @SerialName("issues_url") val issuesUrl: String? = null,
    @SerialName("source_url") val sourceUrl: String? = null,
    @SerialName("wiki_url") val wikiUrl: String? = null,
    val versions: List<String> = emptyList(),
    @SerialName("game_versions") val gameVersions: List<String> = emptyList(),
    val loaders: List<String> = emptyList(),
    val published: String? = null,
    val updated: String? = null
) : PlatformProject {
    override fun platform() = Platform.MODRINTH
    override fun platformId() = id
    override fun platformSlug() = slug
    override fun platformTitle() = title
    override fun platformSummary() = description
    override fun platformIconUrl() = iconUrl
    /**
     * This reply names a team rather than a user, so the author reported here is the team value,
     * null when absent.
     */
    override fun platformAuthor() = team
    /**
     * The count defaults to 0 when the reply lacks it.
     */
    override fun platformDownloadCount() = downloads
    /**
     * Maps project_type, such as "mod", to the app's classes. An unmapped type falls back to the
     * caller's default.
     */
    override fun platformClasses(default: PlatformClasses) = PlatformClasses.fromModrinthType(projectType) ?: default
}
