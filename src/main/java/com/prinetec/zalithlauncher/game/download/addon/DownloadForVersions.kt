/*
 * Queues background tasks that install add-ons into several game versions at once.
 * downloadSingleForVersions fetches one file into a staging folder of its own under the cache,
 * unpacks it when it is a save, and hands the result to a QuickDownloadCommitter for every target.
 * The staging folder is cleaned up in onFinally. downloadDependenciesForVersions resolves each
 * required dependency's project, drops the versions that already hold it, and starts a separate
 * quick download for the rest. Both report failures through submitError with a message from
 * mapExceptionToMessage.
 */
package com.prinetec.zalithlauncher.game.download.addon

import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.coroutine.Task
import com.prinetec.zalithlauncher.coroutine.TaskSystem
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformClasses
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformDependencyType
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformVersion
import com.prinetec.zalithlauncher.game.download.addon.platform.mcim.mapMCIMMirrorUrls
import com.prinetec.zalithlauncher.game.download.addon.quick.ADDON_CACHE_DIR_NAME
import com.prinetec.zalithlauncher.game.download.addon.quick.InstalledModIndex
import com.prinetec.zalithlauncher.game.download.addon.quick.QuickCompatibilitySummary
import com.prinetec.zalithlauncher.game.download.addon.quick.QuickDownloadCommitter
import com.prinetec.zalithlauncher.game.download.addon.quick.QuickDownloadRequest
import com.prinetec.zalithlauncher.game.download.addon.quick.QuickGameTarget
import com.prinetec.zalithlauncher.game.download.addon.quick.QuickInstallPayload
import com.prinetec.zalithlauncher.game.download.addon.quick.cleanupQuickStaging
import com.prinetec.zalithlauncher.game.download.addon.quick.downloadQuickForVersions
import com.prinetec.zalithlauncher.game.version.download.DownloadTask
import com.prinetec.zalithlauncher.game.version.download.runBatchDownloads
import com.prinetec.zalithlauncher.game.version.installed.Version
import com.prinetec.zalithlauncher.game.version.saves.unpackSaveZip
import com.prinetec.zalithlauncher.path.PathManager
import com.prinetec.zalithlauncher.ui.androidText
import com.prinetec.zalithlauncher.utils.logging.Logger
import com.prinetec.zalithlauncher.viewmodel.ErrorViewModel.ThrowableMessage
import java.io.File
import java.util.UUID
import kotlinx.coroutines.flow.first

private const val TAG = "DownloadForVersions"

/** 5 minutes without data fails a file. */
private const val FILE_TIMEOUT_MILLIS = 5L * 60L * 1000L

/**
 * Downloads the primary file of [version] once and installs it into [folder] of each of
 * [versions]. Nothing is installed unless the download passed its SHA-1 check, and a failed
 * install rolls back every version it touched. A save archive is unpacked into the saves folder.
 */
fun downloadSingleForVersions(
    version: PlatformVersion,
    versions: List<Version>,
    folder: String,
    submitError: (ThrowableMessage) -> Unit
) {
    // With no target versions, nothing is staged and no task is queued.
    if (versions.isEmpty()) return
    // A fresh id keeps two installs of the same project in separate staging folders, and under
    // distinct task ids.
    val operationId = UUID.randomUUID().toString()
    // Holds the downloaded file, an unpacked save and the committer's backups for this one
    // operation.
    val stagingRoot = File(PathManager.DIR_CACHE, "$ADDON_CACHE_DIR_NAME/$operationId")
    // cleanupQuickStaging later receives committer.recoveryRequired, so how this folder is cleaned
    // depends on the state the commit left behind.
    val committer = QuickDownloadCommitter(backupDir = File(stagingRoot, "backups"), operationId = operationId)
    // The task id joins the cache folder name, platform, project id and operation id, so each
    // install is tracked on its own.
    val task = Task.runTask(
        id = "$ADDON_CACHE_DIR_NAME/${version.platform().name}/${version.platformProjectId()}/$operationId",
        task = { task ->
            task.updateMessage(androidText(R.string.download_addon_install_progress_downloading, version.platformFileName()))
            if (!version.initFileStrict(version.platformProjectId())) {
                // Thrown inside the task, so it reaches onError and the user rather than the
                // caller.
                throw IllegalStateException("${version.platformDisplayName()} has no downloadable file.")
            }
            val source = File(stagingRoot, "files/${version.platformFileName()}")
            task.runBatchDownloads(
                files = listOf(
                    DownloadTask(
                        url = mapMCIMMirrorUrls(version.platformDownloadUrl()),
                        savePath = source,
                        expectedSha1 = version.platformSha1(),
                        expectedSize = version.platformFileSize().takeIf { it > 0 } ?: -1L
                    )
                ),
                maxParallel = 1,
                maxRetry = 1,
                onBatchProgress = { task.updateSpeed(it.speedBytesPerSec) },
                idleTimeoutMillis = FILE_TIMEOUT_MILLIS
            )
            task.updateProgress(-1f)
            task.updateMessage(androidText(R.string.download_addon_install_progress_installing))
            val payload = if (folder == PlatformClasses.SAVES.versionFolder.folderName) {
                // Unpacked beside the download, so the staging cleanup removes it too.
                val unpackDir = File(stagingRoot, "unpacked")
                unpackSaveZip(source, unpackDir)
                // The save is taken from the folder named after the archive without its extension:
                // World.zip gives unpacked/World, which is committed as <folder>/World in each
                // version.
                File(unpackDir, source.nameWithoutExtension)
            } else source
            committer.commit(versions.map { targetVersion ->
                QuickInstallPayload(payload, File(File(targetVersion.gameDir, folder), payload.name))
            })
            task.updateProgress(1f)
        },
        onError = { throwable ->
            Logger.warning(TAG, "Failed to install ${version.platformFileName()}", throwable)
            submitError(
                ThrowableMessage(
                    title = androidText(R.string.download_addon_install_failed),
                    message = throwable.mapExceptionToMessage()
                )
            )
        },
        onFinally = { cleanupQuickStaging(stagingRoot, committer.recoveryRequired) }
    )
    // Returns at once; the download, the install and any error happen inside the queued task.
    TaskSystem.submitTask(task)
}

/**
 * Installs the required projects among [dependencies] into each of [versions] that does not
 * hold them yet, each as a quick download of its newest compatible version.
 */
fun downloadDependenciesForVersions(
    dependencies: List<PlatformVersion.PlatformDependency>?,
    versions: List<Version>,
    submitError: (ThrowableMessage) -> Unit
) {
    // Only required dependencies with a project id are kept, and a project listed twice on the
    // same platform is resolved once, by its first entry.
    val required = dependencies.orEmpty()
        .filter { it.type == PlatformDependencyType.REQUIRED && it.projectId != null }
        .distinctBy { it.platform to it.projectId }
    // Returns before queuing anything when nothing is required or there are no targets.
    if (required.isEmpty() || versions.isEmpty()) return
    val task = Task.runTask(
        id = "$ADDON_CACHE_DIR_NAME/dependencies/${UUID.randomUUID()}",
        task = {
            val index = InstalledModIndex()
            required.forEach { dependency ->
                val projectId = dependency.projectId!!
                // Takes the project's first emission; if this throws, the remaining dependencies
                // are skipped and onError reports the failure.
                val project = dependency.platform.getProject(projectId).first()
                // Falls back to MOD when the project does not state its kind.
                val classes = project.platformClasses(PlatformClasses.MOD)
                // Only a mod can count as present: other kinds are always treated as missing, and
                // an index lookup that throws counts as not installed.
                val missing = versions.filterNot { version ->
                    classes == PlatformClasses.MOD && runCatching {
                        index.isInstalled(dependency.platform, projectId, dependency.versionId, QuickGameTarget.from(version))
                    }.getOrDefault(false)
                }
                // Mod packs are never installed as dependencies.
                if (missing.isNotEmpty() && classes != PlatformClasses.MOD_PACK) {
                    // Each dependency gets its own quick download. With an Unknown summary, that
                    // download judges compatibility for the missing versions itself.
                    downloadQuickForVersions(
                        request = QuickDownloadRequest(
                            platform = dependency.platform,
                            projectId = projectId,
                            title = project.platformTitle(),
                            classes = classes,
                            summary = QuickCompatibilitySummary.Unknown
                        ),
                        versions = missing,
                        submitError = submitError
                    )
                }
            }
        },
        onError = { throwable ->
            Logger.warning(TAG, "Failed to resolve dependencies", throwable)
            submitError(
                ThrowableMessage(
                    title = androidText(R.string.download_addon_install_failed),
                    message = throwable.mapExceptionToMessage()
                )
            )
        }
    )
    // The dependency installs start from inside this task, after it is submitted, each as a task
    // of its own.
    TaskSystem.submitTask(task)
}
