/*
 * Runs a quick add-on download for a list of installed versions as one background task. It plans
 * the files each version needs, then leases the planned items through QuickDownloadInFlight, which
 * may skip targets already in flight. It downloads the rest into a staging folder for this
 * operation under the cache, and finally hands the prepared payloads to QuickDownloadCommitter.
 * Planning issues are reported once, on success or when nothing is left to do. The staging folder
 * is deleted at the end unless the committer says recovery files must be kept.
 */
package com.prinetec.zalithlauncher.game.download.addon.quick

import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.coroutine.Task
import com.prinetec.zalithlauncher.coroutine.TaskSystem
import com.prinetec.zalithlauncher.game.download.addon.mapExceptionToMessage
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformClasses
import com.prinetec.zalithlauncher.game.download.addon.platform.mcim.mapMCIMMirrorUrls
import com.prinetec.zalithlauncher.game.version.download.DownloadTask
import com.prinetec.zalithlauncher.game.version.download.runBatchDownloads
import com.prinetec.zalithlauncher.game.version.installed.Version
import com.prinetec.zalithlauncher.path.PathManager
import com.prinetec.zalithlauncher.ui.androidText
import com.prinetec.zalithlauncher.utils.file.ensureParentDirectory
import com.prinetec.zalithlauncher.utils.file.formatFileSize
import com.prinetec.zalithlauncher.utils.logging.Logger
import com.prinetec.zalithlauncher.viewmodel.ErrorViewModel.ThrowableMessage
import org.apache.commons.io.FileUtils
import java.io.File
import java.util.UUID

private const val TAG = "QuickDownloadTask"
/**
 * Five minutes, 5 × 60 × 1000 = 300000 ms, passed as the idle timeout of the batch download.
 */
private const val QUICK_FILE_TIMEOUT_MILLIS = 5L * 60L * 1000L

internal const val ADDON_CACHE_DIR_NAME = "quick-addon"

/** 对给定的版本目录执行快速下载任务。 */
fun downloadQuickForVersions(
    request: QuickDownloadRequest,
    versions: List<Version>,
    submitError: (ThrowableMessage) -> Unit
) {
    // Throws before any task is created, so mod packs never reach planning.
    require(request.classes != PlatformClasses.MOD_PACK) { "Mod packs do not support quick download." }
    if (versions.isEmpty()) return

    // A fresh id per call gives each run its own staging folder and task id, so two quick
    // downloads of the same project do not share files.
    val operationId = UUID.randomUUID().toString()
    val stagingRoot = File(PathManager.DIR_CACHE, "$ADDON_CACHE_DIR_NAME/$operationId")
    val committer = QuickDownloadCommitter(
        backupDir = File(stagingRoot, "backups"),
        operationId = operationId
    )
    val taskId =
        "$ADDON_CACHE_DIR_NAME/${request.platform.name}/${request.projectId}/$operationId"

    val task = Task.runTask(
        id = taskId,
        task = { taskArg ->
            val planningIssues = mutableListOf<QuickPlanningIssue>()
            var inFlightLease: QuickInFlightLease? = null
            try {
                // Planning and installing use -1f because no fraction is computed there; 1f is set
                // once a phase ends.
                taskArg.updateProgress(-1f)
                taskArg.updateMessage(
                    androidText(R.string.download_addon_quick_planning, request.title)
                )
                val planned = planQuickDownload(
                    request = request,
                    versions = versions,
                    onProgress = { title ->
                        taskArg.updateMessage(
                            androidText(R.string.download_addon_quick_planning, title)
                        )
                    },
                    onIssue = { issue -> planningIssues += issue }
                )
                val acquired = QuickDownloadInFlight.acquire(planned)
                if (acquired.skippedTargets > 0) {
                    Logger.info(
                        TAG,
                        "Skipped ${acquired.skippedTargets} in-flight install targets for ${request.projectId}."
                    )
                    taskArg.updateMessage(
                        androidText(R.string.download_addon_quick_skipped, acquired.skippedTargets)
                    )
                }
                inFlightLease = acquired
                val items = acquired.items
                // Two empty cases: nothing was planned (no files), or everything planned was
                // skipped as in flight. Release and cleanup happen here because returning skips
                // the code after the try.
                if (items.isEmpty()) {
                    taskArg.updateProgress(1f)
                    taskArg.updateMessage(
                        androidText(
                            if (planned.isEmpty()) {
                                R.string.download_addon_quick_no_files
                            } else {
                                R.string.download_addon_quick_all_skipped
                            }
                        )
                    )
                    submitPlanningIssues(planningIssues, submitError)
                    inFlightLease.release()
                    cleanupQuickStaging(stagingRoot, committer.recoveryRequired)
                    return@runTask
                }

                // The index in the path keeps files with the same name apart, e.g. two items named
                // mod.jar go to files/0/mod.jar and files/1/mod.jar.
                val staged = items.mapIndexed { index, item ->
                    StagedQuickItem(
                        item = item,
                        source = File(stagingRoot, "files/$index/${item.file.fileName}").ensureParentDirectory(),
                        unpackDir = File(stagingRoot, "unpacked/$index")
                    )
                }
                // Each file is checked against its SHA-1 and size, with up to 64 parallel
                // downloads and one retry; URLs first pass through the MCIM mirror mapping.
                taskArg.runBatchDownloads(
                    files = staged.map { stagedItem ->
                        DownloadTask(
                            url = mapMCIMMirrorUrls(stagedItem.item.file.downloadUrl),
                            nThread = true,
                            savePath = stagedItem.source,
                            expectedSha1 = stagedItem.item.file.sha1,
                            expectedSize = stagedItem.item.file.size
                        )
                    },
                    maxParallel = 64,
                    maxRetry = 1,
                    onBatchProgress = { progress ->
                        taskArg.updateSpeed(progress.speedBytesPerSec)
                        taskArg.updateMessage(
                            androidText(
                                R.string.download_addon_quick_downloading,
                                progress.downloadedFiles,
                                progress.totalFiles,
                                progress.downloadedBytes.formatFileSize()
                            )
                        )
                    },
                    idleTimeoutMillis = QUICK_FILE_TIMEOUT_MILLIS
                )

                taskArg.updateProgress(-1f)
                taskArg.updateMessage(androidText(R.string.download_addon_quick_installing))
                // Commit starts only after the whole batch has downloaded, and receives the
                // payloads of all items as one flattened list.
                committer.commit(staged.flatMap { it.preparePayload() })
                taskArg.updateProgress(1f)
                taskArg.updateMessage(androidText(R.string.download_addon_quick_complete))
                // Issues are submitted only after a successful commit; on failure, onError reports
                // the exception instead.
                submitPlanningIssues(planningIssues, submitError)
            } catch (throwable: Throwable) {
                inFlightLease?.release()
                cleanupQuickStaging(stagingRoot, committer.recoveryRequired)
                throw throwable
            }
            inFlightLease?.release()
            cleanupQuickStaging(stagingRoot, committer.recoveryRequired)
        },
        onError = { throwable ->
            Logger.warning(TAG, "Quick download failed for ${request.projectId}.", throwable)
            submitError(
                ThrowableMessage(
                    title = androidText(R.string.download_addon_install_failed),
                    message = throwable.mapExceptionToMessage()
                )
            )
        },
        onFinally = { cleanupQuickStaging(stagingRoot, committer.recoveryRequired) }
    )
    TaskSystem.submitTask(task)
}

/**
 * When rollback left recovery files, the folder is kept and its path is logged so the files can be
 * found; otherwise it is deleted without raising errors.
 */
internal fun cleanupQuickStaging(stagingDir: File, recoveryRequired: Boolean) {
    if (recoveryRequired) {
        Logger.error(TAG, "Rollback was incomplete; recovery files were kept at ${stagingDir.absolutePath}")
    } else {
        FileUtils.deleteQuietly(stagingDir)
    }
}

private fun submitPlanningIssues(
    issues: List<QuickPlanningIssue>,
    submitError: (ThrowableMessage) -> Unit
) {
    // Duplicates are dropped first, then issues are grouped per project identity and ordered by
    // project title.
    val grouped = issues.distinct()
        .groupBy { Triple(it.platform, it.projectId, it.projectTitle) }
        .entries
        .sortedBy { it.key.third }
    if (grouped.isEmpty()) return

    val message = buildList {
        // Each project produces one entry and a newline separates entries; its version names are
        // deduplicated and sorted, so versions 1.20, 1.20 and 1.19 become "1.19, 1.20".
        grouped.forEachIndexed { index, (identity, entries) ->
            val (_, _, title) = identity
            if (index > 0) {
                add(androidText("\n"))
            }
            add(androidText(
                R.string.download_addon_quick_no_compatible,
                title,
                entries.map { it.versionName }.distinct().sorted().joinToString()
            ))
        }
    }.toTypedArray().let(::androidText)
    // All projects are combined into a single error message rather than one per project.
    submitError(
        ThrowableMessage(
            androidText(R.string.download_addon_quick_incomplete),
            message
        )
    )
}
