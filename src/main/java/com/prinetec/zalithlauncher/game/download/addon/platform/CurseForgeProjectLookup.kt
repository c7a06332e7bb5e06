/*
 * Fetches a CurseForge project by id through the searcher the caller passes in, with no fallback
 * and no error handling here.
 */
package com.prinetec.zalithlauncher.game.download.addon.platform

import com.prinetec.zalithlauncher.game.download.addon.platform.curseforge.CurseForgeSearcher
import com.prinetec.zalithlauncher.game.download.addon.platform.curseforge.models.CurseForgeProject

suspend fun getCurseForgeProject(searcher: CurseForgeSearcher, projectId: String): CurseForgeProject {
    return searcher.getProject(projectId)
}
