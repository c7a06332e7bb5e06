/*
 * Single-slot state for mod actions: None, a Progress case with no data, or a Delete carrying one
 * LocalMod.
 */
package com.prinetec.zalithlauncher.ui.screens.content.versions.elements

import com.prinetec.zalithlauncher.game.version.mod.LocalMod

sealed interface ModsOperation {
    data object None : ModsOperation
    data object Progress : ModsOperation
    data class Delete(val mod: LocalMod) : ModsOperation
}
