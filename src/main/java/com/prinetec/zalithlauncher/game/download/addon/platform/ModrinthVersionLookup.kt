/*
 * Fetches one Modrinth version by its version id through the searcher the caller passes in, with
 * no error handling here.
 */
package com.prinetec.zalithlauncher.game.download.addon.platform

import com.prinetec.zalithlauncher.game.download.addon.platform.modrinth.ModrinthSearcher
import com.prinetec.zalithlauncher.game.download.addon.platform.modrinth.models.ModrinthVersion

suspend fun getModrinthVersion(searcher: ModrinthSearcher, versionId: String): ModrinthVersion {
    return searcher.getVersion(versionId)
}
