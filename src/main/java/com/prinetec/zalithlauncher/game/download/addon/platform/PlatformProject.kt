package com.prinetec.zalithlauncher.game.download.addon.platform

/**
 * A project read by its ID, with the details a project page shows: those of a search result, and
 * its kind.
 */
interface PlatformProject : PlatformSearchData {
    /** The kind of the project, or [default] when the platform does not tell it. */
    fun platformClasses(default: PlatformClasses): PlatformClasses
}
