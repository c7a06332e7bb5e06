/*
 * Fetches a Modrinth project by id through the searcher the caller passes in, so any exception
 * reaches the caller.
 */
package com.prinetec.zalithlauncher.game.download.addon.platform

import com.prinetec.zalithlauncher.game.download.addon.platform.modrinth.ModrinthSearcher
import com.prinetec.zalithlauncher.game.download.addon.platform.modrinth.models.ModrinthSingleProject

suspend fun getModrinthProject(searcher: ModrinthSearcher, projectId: String): ModrinthSingleProject {
    return searcher.getProject(projectId)
}
