/*
 * Finds the CurseForge file record for a local file by its SHA-1, running the lookup inside
 * mirroredPlatformSearcher with the CurseForge mirror source.
 */
package com.prinetec.zalithlauncher.game.download.addon.platform

import com.prinetec.zalithlauncher.game.download.addon.platform.curseforge.models.CurseForgeFile

import java.io.File

// Any failure of the lookup yields null
suspend fun getCurseForgeVersionByLocalFile(file: File, sha1: String): CurseForgeFile? = runCatching {
    mirroredPlatformSearcher(mirroredCurseForgeSource(), false) {
        // The caller's file and sha1 are passed through unchanged.
        getVersionByLocalFile(file, sha1)
    }
}.getOrNull()
