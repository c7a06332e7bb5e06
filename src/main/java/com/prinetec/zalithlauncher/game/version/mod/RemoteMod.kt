package com.prinetec.zalithlauncher.game.version.mod

import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformVersion

/**
 * A local mod together with the version a platform (Modrinth or CurseForge) holds for its file.
 * @param localMod the mod file in the version's mods folder
 * @param remoteVersion the platform's version that matches the file
 */
data class RemoteMod(
    val localMod: LocalMod,
    val remoteVersion: PlatformVersion
)
