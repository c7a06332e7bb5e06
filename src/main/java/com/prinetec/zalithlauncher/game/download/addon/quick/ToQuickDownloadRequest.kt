package com.prinetec.zalithlauncher.game.download.addon.quick

import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformClasses
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformSearchData
import com.prinetec.zalithlauncher.game.download.addon.platform.curseforge.models.CurseForgeData
import com.prinetec.zalithlauncher.game.download.addon.platform.modrinth.ModrinthSearchResult
import com.prinetec.zalithlauncher.game.version.installed.VersionFolders

/**
 * A quick download of this search result as [classes], or null when that kind cannot be
 * installed straight into a version (mod packs, kinds without a folder).
 */
fun PlatformSearchData.toQuickDownloadRequest(classes: PlatformClasses): QuickDownloadRequest? {
    if (classes == PlatformClasses.MOD_PACK || classes.versionFolder == VersionFolders.NONE) return null
    val summary = when (this) {
        // Modrinth lists game versions in the hit and its loaders among the categories
        is ModrinthSearchResult.ModrinthProject -> QuickCompatibilitySummary.Modrinth(
            gameVersions = versions.toSet(),
            loaders = categories.toSet()
        )
        is CurseForgeData -> QuickCompatibilitySummary.CurseForge(
            files = latestFilesIndexes.map { QuickSummaryFile(it.gameVersion, it.modLoader) }
        )
        else -> QuickCompatibilitySummary.Unknown
    }
    return QuickDownloadRequest(
        platform = platform(),
        projectId = platformId(),
        title = platformTitle(),
        classes = classes,
        summary = summary
    )
}
