package com.prinetec.zalithlauncher.game.version.download

import java.io.File

/**
 * One file of a batch download.
 * @param url the addresses to fetch it from, tried in order on each attempt
 * @param nThread whether the file may be fetched over several connections; this downloader
 * always uses one connection a file and runs files side by side instead
 * @param expectedSha1 checked after the download when known; a file already at [savePath] with
 * this hash is not fetched again
 * @param expectedSize checked after the download when not negative
 */
class DownloadTask(
    val url: List<String>,
    val nThread: Boolean = false,
    val savePath: File,
    val expectedSha1: String? = null,
    val expectedSize: Long = -1L
)

/**
 * How far a batch has come.
 */
data class BatchProgress(
    val downloadedFiles: Int,
    val totalFiles: Int,
    val downloadedBytes: Long,
    val speedBytesPerSec: Long
)
