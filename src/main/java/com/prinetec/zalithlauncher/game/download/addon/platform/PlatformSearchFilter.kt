package com.prinetec.zalithlauncher.game.download.addon.platform

import androidx.annotation.StringRes
import com.prinetec.zalithlauncher.R

/**
 * Sort orders both platforms offer.
 * @param modrinthIndex the `index` Modrinth's search takes
 * @param curseforgeField the `sortField` CurseForge's search takes
 */
enum class PlatformSortField(
    @StringRes val textRes: Int,
    val modrinthIndex: String,
    val curseforgeField: Int
) {
    RELEVANT(R.string.download_addon_filter_sort_by_relevant, "relevance", 1),
    POPULARITY(R.string.download_addon_filter_sort_by_popularity, "follows", 2),
    TOTAL_DOWNLOADS(R.string.download_addon_filter_sort_by_total_downloads, "downloads", 6),
    RECENTLY_UPDATED(R.string.download_addon_filter_sort_by_recently_updated, "updated", 3),
    RECENTLY_CREATED(R.string.download_addon_filter_sort_by_recently_created, "newest", 11)
}

/**
 * What a search is narrowed to, and which page of it is asked for.
 * @param gameVersion only projects with files for this game version
 * @param modloader only projects for this loader (its display name, such as "Fabric")
 * @param category a platform category slug (Modrinth) or ID (CurseForge)
 * @param index the offset of the page's first result
 */
data class PlatformSearchFilter(
    val gameVersion: String? = null,
    val modloader: String? = null,
    val category: String? = null,
    val sortField: PlatformSortField = PlatformSortField.RELEVANT,
    val index: Int = 0,
    val limit: Int = 20
)
