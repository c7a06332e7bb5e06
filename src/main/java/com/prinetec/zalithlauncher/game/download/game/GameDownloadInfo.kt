package com.prinetec.zalithlauncher.game.download.game

import com.prinetec.zalithlauncher.game.addons.modloader.ModLoader

/**
 * What to install for a version: the game version, the name the version gets, and the version of
 * each mod loader to put on it.
 */
data class GameDownloadInfo(
    val gameVersion: String,
    val customVersionName: String,
    val loaders: Map<ModLoader, String> = emptyMap()
)
