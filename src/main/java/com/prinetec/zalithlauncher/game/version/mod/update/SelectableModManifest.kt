package com.prinetec.zalithlauncher.game.version.mod.update

import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformVersion
import com.prinetec.zalithlauncher.game.version.mod.RemoteMod

/**
 * A mod update offered to the user before it is applied.
 * @param mod the installed mod and its current platform version
 * @param update the newer version to install in its place
 * @param selected whether the user keeps this update in the list to apply
 */
data class SelectableModManifest(
    val mod: RemoteMod,
    val update: PlatformVersion,
    val selected: Boolean = true
)
