/*
 * Decodes a page of Modrinth search hits and turns it into the app's AddonPage, pairing each hit
 * with its translation entry looked up by slug. Each hit implements PlatformSearchData by handing
 * back its own fields. processChineseSearchResults reorders the hits for a query and keeps the
 * original paging numbers, so later page counts come out as before.
 */
package com.prinetec.zalithlauncher.game.download.addon.platform.modrinth

import com.prinetec.zalithlauncher.game.download.addon.platform.Platform
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformClasses
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformSearchData
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformSearchResult
import com.prinetec.zalithlauncher.game.download.addon.platform.searchRankWithChineseBias
import com.prinetec.zalithlauncher.game.download.addon.utils.getTranslations
import com.prinetec.zalithlauncher.ui.screens.content.download.addon.elements.AddonPage
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A page of Modrinth's `/search`.
 */
@Serializable
class ModrinthSearchResult(
    val hits: List<ModrinthProject>,
    val offset: Int,
    val limit: Int,
    @SerialName("total_hits")
    val totalHits: Int
) : PlatformSearchResult {
    /**
     * A project in the results. [versions] are the game versions it has files for; its loaders
     * are among [categories].
     */
    @Serializable
    class ModrinthProject(
        @SerialName("project_id") val projectId: String,
        @SerialName("project_type") val projectType: String,
        val slug: String,
        val author: String? = null,
        val title: String,
        val description: String? = null,
        val categories: List<String> = emptyList(),
        @SerialName("display_categories") val displayCategories: List<String> = emptyList(),
        val versions: List<String> = emptyList(),
        val downloads: Long = 0,
        val follows: Long = 0,
        @SerialName("icon_url") val iconUrl: String? = null,
        @SerialName("date_created") val dateCreated: String? = null,
        @SerialName("date_modified") val dateModified: String? = null,
        @SerialName("latest_version") val latestVersion: String? = null
    ) : PlatformSearchData {
        /**
         * The getters return the hit's fields unchanged, and author, summary and icon are null
         * when the hit lacks them.
         */
        override fun platform() = Platform.MODRINTH
        override fun platformId() = projectId
        override fun platformSlug() = slug
        override fun platformTitle() = title
        override fun platformSummary() = description
        override fun platformIconUrl() = iconUrl
        override fun platformAuthor() = author
        override fun platformDownloadCount() = downloads
    }

    /**
     * translations is null when the app holds no table for these classes, and every hit is then
     * paired with null.
     */
    override fun getAddonPage(classes: PlatformClasses): AddonPage {
        val translations = getTranslations(classes)
        // A limit of 0 is raised to 1, so the divisions below never divide by zero. Example:
        // offset 40, limit 20, totalHits 45 gives page 40/20+1 = 3 of (45+19)/20 = 3, and 40 + 5
        // hits >= 45 marks it as the last page.
        val pageSize = limit.coerceAtLeast(1)
        return AddonPage(
            currentPage = offset / pageSize + 1,
            totalCount = totalHits,
            totalPage = ((totalHits + pageSize - 1) / pageSize),
            isLastPage = offset + hits.size >= totalHits,
            result = hits.map { it to translations?.getInfoByModrinthId(it.slug) }
        )
    }

    override fun processChineseSearchResults(searchFilter: String, classes: PlatformClasses): PlatformSearchResult {
        // Ranks by slug. The new result reuses the original offset, limit and total.
        val sorted = searchRankWithChineseBias(hits, searchFilter, classes) { it.slug }
        return ModrinthSearchResult(sorted, offset, limit, totalHits)
    }
}
