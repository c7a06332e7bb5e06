package com.prinetec.zalithlauncher.game.download.addon.platform

import java.io.File

/**
 * The calls every platform source answers.
 * @param source a label of the host asked, shown when a source fails
 */
abstract class AbstractPlatformSearcher(
    val platform: Platform,
    val source: String
) {
    abstract suspend fun searchAddons(
        query: String,
        searchFilter: PlatformSearchFilter,
        platformClasses: PlatformClasses
    ): PlatformSearchResult

    abstract suspend fun getProject(projectID: String): PlatformProject

    /**
     * @param pageCallback told (page, pageCount) for each page read, where the platform pages
     */
    abstract suspend fun getVersions(
        projectID: String,
        pageCallback: (page: Int, pageCount: Int) -> Unit = { _, _ -> }
    ): List<PlatformVersion>

    /**
     * The version a local file belongs to, or null when the platform does not know the file.
     */
    abstract suspend fun getVersionByLocalFile(file: File, sha1: String): PlatformVersion?
}
