package com.prinetec.zalithlauncher.game.download.addon.platform

import java.time.Instant

/**
 * One downloadable version of a project, as either platform describes it.
 */
interface PlatformVersion {
    /**
     * A project (and, where the platform names it, the exact version) this version depends on.
     */
    data class PlatformDependency(
        val platform: Platform,
        val projectId: String?,
        val versionId: String?,
        val type: PlatformDependencyType
    )

    fun platform(): Platform

    fun platformId(): String

    fun platformProjectId(): String

    fun platformDisplayName(): String

    fun platformDatePublished(): Instant

    /** The game versions the version was published for. */
    fun platformGameVersions(): List<String>

    /** The loader names the platform lists for the version, as the platform writes them. */
    fun platformLoaders(): List<String>

    fun platformDependencies(): List<PlatformDependency>

    fun platformFileName(): String

    fun platformDownloadUrl(): String

    fun platformSha1(): String?

    fun platformFileSize(): Long

    /**
     * Makes sure the primary file can be downloaded, asking the platform for its URL where the
     * version does not carry one.
     * @return false when the version has no downloadable primary file
     */
    suspend fun initFileStrict(projectId: String): Boolean
}

internal fun parseInstant(text: String?): Instant =
    text?.let { runCatching { Instant.parse(it) }.getOrNull() } ?: Instant.EPOCH
