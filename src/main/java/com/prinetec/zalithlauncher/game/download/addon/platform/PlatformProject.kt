package com.prinetec.zalithlauncher.game.download.addon.platform

/**
 * A project read by its ID, with the details a project page shows.
 */
interface PlatformProject {
    fun platform(): Platform

    fun platformId(): String

    fun platformSlug(): String

    fun platformTitle(): String

    fun platformSummary(): String?

    fun platformIconUrl(): String?

    fun platformAuthor(): String?

    fun platformDownloadCount(): Long

    /** The kind of the project, or [default] when the platform does not tell it. */
    fun platformClasses(default: PlatformClasses): PlatformClasses
}
