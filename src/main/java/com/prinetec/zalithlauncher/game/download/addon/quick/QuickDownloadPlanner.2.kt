package com.prinetec.zalithlauncher.game.download.addon.quick

import com.prinetec.zalithlauncher.game.download.addon.DependencyRequest
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformClasses
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformVersion
import com.prinetec.zalithlauncher.game.version.installed.Version
import com.prinetec.zalithlauncher.utils.logging.Logger
import java.io.File

private const val TAG = "QuickDownloadPlanner"

private const val DEPENDENCY_PARALLELISM = 4

private const val MAX_DEPENDENCY_PROJECTS = 64

fun quickDestination(
    key: QuickItemKey,
    file: QuickResolvedFile,
    target: QuickInstallTarget,
): File {
    // Saves are installed under the archive name without its extension
    val fileName = if (key.classes == PlatformClasses.SAVES) {
        // For example "world.zip" becomes "world" and "a.b.zip" becomes "a.b". A name without a
        // dot is kept whole.
        file.fileName.substringBeforeLast('.')
    } else file.fileName
    requireSafeQuickFileName(fileName)
    // The name check above keeps the file directly inside installDir, and canonicalFile gives one
    // resolved path for the same target however installDir was written.
    return File(target.installDir, fileName).canonicalFile
}

fun QuickDownloadItem.destinationFor(target: QuickInstallTarget): File =
    quickDestination(key, file, target)

suspend fun planQuickDownload(
    request: QuickDownloadRequest,
    versions: List<Version>,
    onProgress: (String) -> Unit = {},
    onIssue: (QuickPlanningIssue) -> Unit = {},
): List<QuickDownloadItem> {
    require(request.classes != PlatformClasses.MOD_PACK) {
        "Mod packs do not support quick download."
    }
    require(versions.isNotEmpty()) { "No game versions selected." }
    // Versions that map to the same target key are planned only once.
    val targets = versions
        .map { version -> QuickGameTarget.from(version) }
        .distinctBy { target -> target.key }
    return QuickDownloadPlanner()
        .plan(request, targets, onProgress, onIssue)
}

internal fun DependencyRequest.key(version: PlatformVersion) = QuickItemKey(
    platform = platform,
    projectId = projectId,
    versionId = version.platformId(),
    classes = classes,
)

internal suspend fun List<PlatformVersion>.initAllStrict(
    currentProjectId: String,
): List<PlatformVersion> {
    // An empty input gives an empty result. A non-empty input where no candidate has a usable file
    // throws instead.
    if (isEmpty()) return emptyList()
    // Newest published versions first
    val candidates = mapNotNull { candidate ->
        if (candidate.initFileStrict(currentProjectId)) candidate else {
            Logger.warning(
                TAG,
                "Skipped ${candidate.platformId()} of $currentProjectId: no downloadable primary file.",
            )
            null
        }
    }.sortedByDescending { it.platformDatePublished() }
    if (candidates.isEmpty()) {
        throw QuickPlanningException("Project $currentProjectId has no downloadable primary files.")
    }
    return candidates
}

private fun requireSafeQuickFileName(fileName: String) {
    // Rejects any name that is not a single path segment, such as separators, "." or "..", so
    // joining it to installDir cannot reach another directory.
    require(
        fileName.isNotBlank() &&
            fileName != "." &&
            fileName != ".." &&
            File(fileName).name == fileName &&
            '/' !in fileName &&
            '\\' !in fileName,
    ) { "Invalid remote file name: $fileName" }
}

internal fun PlatformVersion.toQuickResolvedFile(): QuickResolvedFile {
    val fileName = platformFileName()
    requireSafeQuickFileName(fileName)
    val url = platformDownloadUrl()
    require(url.isNotBlank()) { "The remote file $fileName has no download URL." }
    return QuickResolvedFile(
        versionId = platformId(),
        versionName = platformDisplayName(),
        fileName = fileName,
        downloadUrl = url,
        sha1 = platformSha1(),
        size = platformFileSize().takeIf { it > 0 } ?: -1L,
    )
}
