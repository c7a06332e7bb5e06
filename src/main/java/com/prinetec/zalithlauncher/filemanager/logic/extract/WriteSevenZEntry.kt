/*
 * Streams one 7z entry's data into target through Extractor.copyBuffer, passing along the caller's
 * cancel check and byte callback.
 */
package com.prinetec.zalithlauncher.filemanager.logic.extract

import java.io.BufferedOutputStream
import java.nio.file.Files
import java.nio.file.Path

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry
import org.apache.commons.compress.archivers.sevenz.SevenZFile

suspend fun writeSevenZEntry(
    target: Path,
    sevenZ: SevenZFile,
    entry: SevenZArchiveEntry,
    checkCancel: () -> Boolean,
    onBytesN: (Int) -> Unit
) {
    // Parents are created first because newOutputStream fails when the directory is missing.
    Files.createDirectories(target.parent)
    sevenZ.getInputStream(entry).use { input ->
        BufferedOutputStream(Files.newOutputStream(target)).use { output ->
            Extractor.copyBuffer(input, output, checkCancel, onBytesN)
        }
    }
}
