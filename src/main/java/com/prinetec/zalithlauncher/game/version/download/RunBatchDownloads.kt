/*
 * Downloads a list of files side by side and reports progress for the whole batch.
 * runBatchDownloads launches one IO coroutine per file, limited by a semaphore and wrapped in
 * withRetry. Each attempt runs downloadOne, which keeps a file already verified by SHA-1 and
 * otherwise tries the file's addresses in turn through fetch. fetch streams into a .part file,
 * checks it with matches and renames it to the save path. Byte and file counters are shared
 * atomics that a throttled report closure turns into progress.
 */
package com.prinetec.zalithlauncher.game.version.download

import com.prinetec.zalithlauncher.coroutine.Task
import com.prinetec.zalithlauncher.path.GLOBAL_CLIENT
import com.prinetec.zalithlauncher.utils.file.calculateFileSha1
import com.prinetec.zalithlauncher.utils.file.ensureParentDirectory
import com.prinetec.zalithlauncher.utils.network.withRetry
import io.ktor.client.request.prepareGet
import io.ktor.client.statement.bodyAsChannel
import io.ktor.utils.io.readAvailable
import java.io.File
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

private const val TAG = "BatchDownloads"

/** How often the batch reports its progress and speed. */
private const val REPORT_INTERVAL_MILLIS = 500L

/**
 * Downloads [files] with at most [maxParallel] at a time, each retried [maxRetry] more times.
 * Every file is written to a temporary file beside its save path and moved there only once its
 * size and SHA-1 match, so a failed file never leaves a partial one at its save path. The first
 * file that fails every attempt cancels the others and is thrown.
 * @param idleTimeoutMillis a file that receives nothing for this long fails its attempt
 */
suspend fun Task.runBatchDownloads(
    files: List<DownloadTask>,
    maxParallel: Int,
    maxRetry: Int,
    onBatchProgress: (BatchProgress) -> Unit = {},
    idleTimeoutMillis: Long
) {
    if (files.isEmpty()) return
    val doneFiles = AtomicInteger()
    val bytes = AtomicLong()
    val startedAt = System.currentTimeMillis()
    var lastReport = 0L

    // All download coroutines share this closure. The lock on files keeps two threads from running
    // the report at once, and reports that are not forced come at most once per interval.
    val report = { force: Boolean ->
        val now = System.currentTimeMillis()
        synchronized(files) {
            if (force || now - lastReport >= REPORT_INTERVAL_MILLIS) {
                lastReport = now
                // Elapsed time is at least 1 ms, so an early report cannot divide by zero; after
                // 1500 ms and 3,000,000 bytes the speed is 2,000,000 bytes a second.
                val seconds = ((now - startedAt).coerceAtLeast(1L)) / 1000.0
                val progress = BatchProgress(
                    downloadedFiles = doneFiles.get(),
                    totalFiles = files.size,
                    downloadedBytes = bytes.get(),
                    speedBytesPerSec = (bytes.get() / seconds).toLong()
                )
                // totalFiles is never zero here, since an empty list returned early.
                updateProgress(progress.downloadedFiles.toFloat() / progress.totalFiles)
                onBatchProgress(progress)
            }
        }
    }

    // A maxParallel of zero or less still lets one file run at a time.
    val semaphore = Semaphore(maxParallel.coerceAtLeast(1))
    // coroutineScope returns only when every file is done; a failure cancels the remaining
    // downloads and is rethrown from here.
    coroutineScope {
        files.forEach { file ->
            launch(Dispatchers.IO) {
                semaphore.withPermit {
                    withRetry(TAG, maxRetries = maxRetry, retryDelayMillis = 200L) {
                        downloadOne(file, idleTimeoutMillis) { count ->
                            bytes.addAndGet(count.toLong())
                            report(false)
                        }
                    }
                    doneFiles.incrementAndGet()
                    report(true)
                }
            }
        }
    }
}

private suspend fun downloadOne(task: DownloadTask, idleTimeoutMillis: Long, onBytes: (Int) -> Unit) {
    val target = task.savePath
    // A file already present is kept only when a SHA-1 is known and matches; with only a size to
    // check, the file is fetched again.
    if (target.isFile && task.expectedSha1 != null && matches(target, task)) return
    var lastError: Throwable? = null
    for (url in task.url) {
        try {
            fetch(url, target, task, idleTimeoutMillis, onBytes)
            return
        } catch (e: CancellationException) {
            // Cancellation is rethrown at once instead of moving on to the next address.
            throw e
        } catch (e: Throwable) {
            lastError = e
        }
    }
    // Only the last address's error is thrown; an empty address list throws an IOException.
    throw lastError ?: IOException("No address to download ${target.name} from")
}

private suspend fun fetch(
    url: String,
    target: File,
    task: DownloadTask,
    idleTimeoutMillis: Long,
    onBytes: (Int) -> Unit
) {
    val temporary = File(target.parentFile, "${target.name}.part").ensureParentDirectory()
    try {
        GLOBAL_CLIENT.prepareGet(url).execute { response ->
            val channel = response.bodyAsChannel()
            withContext(Dispatchers.IO) {
                temporary.outputStream().use { out ->
                    val buffer = ByteArray(64 * 1024)
                    while (true) {
                        // Each read waits at most idleTimeoutMillis, so a stalled connection ends
                        // the attempt; a negative count means the body has ended.
                        val count = withTimeout(idleTimeoutMillis) { channel.readAvailable(buffer, 0, buffer.size) }
                        if (count < 0) break
                        if (count > 0) {
                            out.write(buffer, 0, count)
                            onBytes(count)
                        }
                    }
                }
            }
        }
        if (!matches(temporary, task)) {
            throw IOException("The downloaded file ${target.name} does not match its expected size or SHA-1")
        }
        // The old file is deleted first instead of relying on renameTo to overwrite it.
        if (target.exists() && !target.delete()) throw IOException("Unable to replace ${target.path}")
        if (!temporary.renameTo(target)) throw IOException("Unable to move the download to ${target.path}")
    } finally {
        // After a successful rename the temporary file no longer exists; on any failure this
        // removes the partial download.
        temporary.delete()
    }
}

private fun matches(file: File, task: DownloadTask): Boolean {
    // A negative expected size and a null SHA-1 each skip their check, so a task with neither one
    // matches any file.
    if (task.expectedSize >= 0 && file.length() != task.expectedSize) return false
    val sha1 = task.expectedSha1 ?: return true
    return file.calculateFileSha1().equals(sha1, ignoreCase = true)
}
