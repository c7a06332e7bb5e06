package com.prinetec.zalithlauncher.ui.screens.content.download.addon.elements

import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformSearchData
import org.caltatia.hmcl.addon.AddonProjectInfo

/**
 * One page of search results, as the search screens show it.
 * @param currentPage the page number, from 1
 * @param totalCount the number of results over all pages
 * @param result each project with its translated name, where one is known
 */
data class AddonPage(
    val currentPage: Int,
    val totalCount: Int,
    val totalPage: Int,
    val isLastPage: Boolean,
    val result: List<Pair<PlatformSearchData, AddonProjectInfo?>>
)
