package com.prinetec.zalithlauncher.game.download.addon.platform

import com.prinetec.zalithlauncher.ui.screens.content.download.addon.elements.AddonPage

/**
 * One page of search results from a platform.
 */
interface PlatformSearchResult {
    fun getAddonPage(classes: PlatformClasses): AddonPage

    /**
     * The same page with the projects whose translated names match [searchFilter] moved first.
     */
    fun processChineseSearchResults(searchFilter: String, classes: PlatformClasses): PlatformSearchResult
}
