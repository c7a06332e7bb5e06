package com.prinetec.zalithlauncher.ui.screens

import com.prinetec.zalithlauncher.game.download.addon.platform.Platform
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformClasses

/**
 * Destinations shown as one plain screen.
 */
sealed interface NormalNavKey : TitledNavKey {
    /** The search page for mods. */
    data object SearchMod : NormalNavKey

    /** The search page for resource packs. */
    data object SearchResourcePack : NormalNavKey

    /** The details and versions of one project on [platform]. */
    data class DownloadAddon(
        val platform: Platform,
        val projectId: String,
        val classes: PlatformClasses
    ) : NormalNavKey
}

/**
 * Destinations that hold a back stack of their own.
 */
sealed class NestedNavKey : BackStackNavKey<TitledNavKey>() {
    /** The mod download pages: search first, then a project's details. */
    class DownloadMod : NestedNavKey()

    /** The resource pack download pages: search first, then a project's details. */
    class DownloadResourcePack : NestedNavKey()

    /** A project's page opened from outside the download screens. */
    class AddonInfo : NestedNavKey()
}
