/*
 * Models a CurseForge project as the JSON decodes it and exposes it through PlatformSearchData, so
 * search pages and project details can read it like a Modrinth project. Most fields have defaults,
 * so replies that omit them still decode. The add-on kind comes from classId and approval comes
 * from status.
 */
package com.prinetec.zalithlauncher.game.download.addon.platform.curseforge.models

import com.prinetec.zalithlauncher.game.download.addon.platform.Platform
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformClasses
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformSearchData
import kotlinx.serialization.Serializable

/** CurseForge's ModStatus value of a project that passed review. */
private const val STATUS_APPROVED = 4

/**
 * A CurseForge project (their "Mod"), as search results and `/mods/{id}` give it.
 */
@Serializable
class CurseForgeData(
    val id: Int,
    val gameId: Int = 432,
    val name: String,
    val slug: String,
    val links: Links? = null,
    val summary: String? = null,
    val status: Int = STATUS_APPROVED,
    val downloadCount: Long = 0,
    val classId: Int? = null,
    val categories: List<Category> = emptyList(),
    val authors: List<Author> = emptyList(),
    val logo: Logo? = null,
    val mainFileId: Int = 0,
    val latestFiles: List<CurseForgeFile> = emptyList(),
    val latestFilesIndexes: List<FileIndex> = emptyList(),
    val dateCreated: String? = null,
    val dateModified: String? = null,
    val allowModDistribution: Boolean? = null
) : PlatformSearchData {
    /**
     * Project links, each absent when CurseForge gives none.
     */
    @Serializable
    class Links(
        val websiteUrl: String? = null,
        val wikiUrl: String? = null,
        val issuesUrl: String? = null,
        val sourceUrl: String? = null
    )

    /**
     * A category the project is filed under, with the class ID it belongs to where one is given.
     */
    @Serializable
    class Category(val id: Int, val name: String, val slug: String? = null, val classId: Int? = null)

    @Serializable
    class Author(val id: Int = 0, val name: String, val url: String? = null)

    @Serializable
    class Logo(val thumbnailUrl: String? = null, val url: String? = null)

    /** One game version a file was published for, with its loader where it has one. */
    @Serializable
    class FileIndex(
        val gameVersion: String,
        val fileId: Int,
        val filename: String,
        val releaseType: Int = 1,
        val modLoader: CurseForgeModLoader? = null
    )

    /**
     * Null when classId is missing or names no kind PlatformClasses knows.
     */
    val platformClasses: PlatformClasses?
        get() = PlatformClasses.fromCurseForgeClassId(classId)

    override fun platform() = Platform.CURSEFORGE
    override fun platformId() = id.toString()
    override fun platformSlug() = slug
    override fun platformTitle() = name
    override fun platformSummary() = summary
    /**
     * The thumbnail is preferred, falling back to the full logo URL; the result is null when there
     * is no logo.
     */
    override fun platformIconUrl() = logo?.thumbnailUrl ?: logo?.url
    /**
     * Only the first listed author is shown; an empty list gives null.
     */
    override fun platformAuthor() = authors.firstOrNull()?.name
    override fun platformDownloadCount() = downloadCount
}

/**
 * A reply without status counts as approved, since status then takes its default.
 */
fun CurseForgeData.isApproved(): Boolean = status == STATUS_APPROVED
