package com.prinetec.zalithlauncher.game.download.addon.platform

/**
 * One project in a page of search results.
 */
interface PlatformSearchData {
    fun platform(): Platform

    fun platformId(): String

    fun platformSlug(): String

    fun platformTitle(): String

    fun platformSummary(): String?

    fun platformIconUrl(): String?

    fun platformAuthor(): String?

    fun platformDownloadCount(): Long
}
