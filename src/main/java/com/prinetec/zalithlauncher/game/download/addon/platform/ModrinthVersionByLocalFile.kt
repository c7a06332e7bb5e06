/*
 * Finds the Modrinth version record for a local file by its SHA-1, running the lookup inside
 * mirroredPlatformSearcher with the Modrinth mirror source.
 */
package com.prinetec.zalithlauncher.game.download.addon.platform

import com.prinetec.zalithlauncher.game.download.addon.platform.modrinth.models.ModrinthVersion

import java.io.File

// Any failure of the lookup yields null
suspend fun getModrinthVersionByLocalFile(file: File, sha1: String): ModrinthVersion? = runCatching {
    mirroredPlatformSearcher(mirroredModrinthSource(), false) {
        getVersionByLocalFile(file, sha1)
    }
}.getOrNull()
