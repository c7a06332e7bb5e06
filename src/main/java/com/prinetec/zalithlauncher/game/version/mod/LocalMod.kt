package com.prinetec.zalithlauncher.game.version.mod

import java.io.File

/**
 * A mod file in a version's mods folder. A disabled mod keeps its file, with [DISABLED_SUFFIX]
 * added to the name so the game does not load it.
 * @param file the mod's file
 */
data class LocalMod(val file: File) {
    /** Whether the game loads the mod, read from its file name. */
    val isEnabled: Boolean
        get() = !file.name.endsWith(DISABLED_SUFFIX, ignoreCase = true)

    companion object {
        const val DISABLED_SUFFIX = ".disabled"
    }
}
