/*
 * Counts the non-directory entries in a tar archive by reading it through once, and gives 0 if
 * opening or reading fails.
 */
package com.prinetec.zalithlauncher.filemanager.logic.extract

import java.nio.file.Path

import org.apache.commons.compress.archivers.tar.TarArchiveInputStream

/**
 * 尝试预先计算 tar 包中的条目总数。
 * 如果是一个非常巨大的包，这可能会导致一瞬的阻塞，但是一般大小没问题。
 */
suspend fun countTarEntries(archive: Path): Int = runCatching {
    Extractor.openTarInput(archive).use { input ->
        TarArchiveInputStream(input).use { tar ->
            var count = 0
            while (true) {
                val entry = tar.nextEntry ?: break
                // Directories are skipped, so an archive holding only folders counts 0.
                if (!entry.isDirectory) count++
            }
            count
        }
    }
}.getOrDefault(0) // 如果预检失败，退回到 0
