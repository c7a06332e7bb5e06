/*
 * Decodes a Modrinth version and exposes it as PlatformVersion. Every file getter reads from the
 * primary file, and the dependencies are translated into the app's dependency types. The reply
 * already carries download URLs, so initFileStrict only checks the primary file and asks the
 * platform nothing. A version with no files reports an empty name and URL, a null SHA-1 and size
 * 0.
 */
package com.prinetec.zalithlauncher.game.download.addon.platform.modrinth.models

import com.prinetec.zalithlauncher.game.download.addon.platform.Platform
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformDependencyType
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformVersion
import com.prinetec.zalithlauncher.game.download.addon.platform.parseInstant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A version as Modrinth's `/version/{id}` gives it.
 */
@Serializable
class ModrinthVersion(
    val id: String,
    @SerialName("project_id") val projectId: String,
    @SerialName("author_id") val authorId: String? = null,
    val name: String,
    @SerialName("version_number") val versionNumber: String,
    val changelog: String? = null,
    val dependencies: List<Dependency> = emptyList(),
    @SerialName("game_versions") val gameVersions: List<String> = emptyList(),
    @SerialName("version_type") val versionType: String = "release",
    val loaders: List<String> = emptyList(),
    val featured: Boolean = false,
    @SerialName("date_published") val datePublished: String? = null,
    val downloads: Long = 0,
    val files: List<VersionFile> = emptyList()
) : PlatformVersion {
    /**
     * One dependency of the version. Either ID may be null, for example when only a file name is
     * given.
     */
    @Serializable
    class Dependency(
        @SerialName("version_id") val versionId: String? = null,
        @SerialName("project_id") val projectId: String? = null,
        @SerialName("file_name") val fileName: String? = null,
        @SerialName("dependency_type") val dependencyType: String
    )

    /**
     * hashes maps an algorithm name to its digest, and platformSha1 reads the "sha1" entry.
     */
    @Serializable
    class VersionFile(
        val hashes: Map<String, String> = emptyMap(),
        val url: String,
        val filename: String,
        val primary: Boolean = false,
        val size: Long = 0
    )

    /** The file marked primary, or the first when none is. */
    val primaryFile: VersionFile?
        get() = files.firstOrNull { it.primary } ?: files.firstOrNull()

    override fun platform() = Platform.MODRINTH
    override fun platformId() = id
    override fun platformProjectId() = projectId
    override fun platformDisplayName() = name
    /**
     * parseInstant gets the raw date text, which may be null.
     */
    override fun platformDatePublished() = parseInstant(datePublished)
    override fun platformGameVersions() = gameVersions
    override fun platformLoaders() = loaders

    /**
     * Every type other than required, incompatible and embedded becomes OPTIONAL, "optional" and
     * any unknown value alike. Project and version IDs pass through as given, possibly null.
     */
    override fun platformDependencies() = dependencies.map { dependency ->
        PlatformVersion.PlatformDependency(
            platform = Platform.MODRINTH,
            projectId = dependency.projectId,
            versionId = dependency.versionId,
            type = when (dependency.dependencyType) {
                "required" -> PlatformDependencyType.REQUIRED
                "incompatible" -> PlatformDependencyType.INCOMPATIBLE
                "embedded" -> PlatformDependencyType.EMBEDDED
                else -> PlatformDependencyType.OPTIONAL
            }
        )
    }

    override fun platformFileName() = primaryFile?.filename ?: ""
    override fun platformDownloadUrl() = primaryFile?.url ?: ""
    /**
     * Null when there is no file or the primary file lists no sha1 hash.
     */
    override fun platformSha1() = primaryFile?.hashes?.get("sha1")
    override fun platformFileSize() = primaryFile?.size ?: 0L

    /** Modrinth versions carry their files' URLs, so nothing needs asking. */
    override suspend fun initFileStrict(projectId: String): Boolean =
        primaryFile?.let { it.url.isNotBlank() && it.filename.isNotBlank() } ?: false
}
