/*
 * Holds the changes planned for an installed version as a list of Diff values, each a McChange or
 * a ModLoader being changed, installed or removed.
 */
package com.prinetec.zalithlauncher.viewmodel

import com.prinetec.zalithlauncher.game.addons.modloader.ModLoader

data class ModifyDiffs(
    val list: List<Diff>
) {
    /**
     * Marker type with no members.
     */
    interface Diff

    data class McChange(
        val original: String,
        val updateTo: String
    ): Diff

    data class LoaderChange(
        val modloader: ModLoader,
        val original: String,
        val updateTo: String,
    ): Diff

    data class LoaderInstall(
        val modloader: ModLoader,
        val version: String
    ): Diff

    data class LoaderRemove(
        val modloader: ModLoader
    ): Diff
}
