/*
 * Walks a 7z archive entry by entry and hands each one to Extractor.extractSevenZEntry, which
 * writes it under outputDir. Password failures, whether raised while reading an entry or
 * extracting it, are rethrown as Extractor.passwordException(options, e). Other exceptions pass
 * through unchanged.
 */
package com.prinetec.zalithlauncher.filemanager.logic.extract

import java.nio.file.Path

import kotlin.jvm.internal.Ref

import org.apache.commons.compress.archivers.sevenz.SevenZFile

@Suppress("DEPRECATION")
internal suspend fun extractSevenZEntries(
    checkCancel: () -> Boolean,
    sz: SevenZFile,
    options: ExtractOptions,
    outputDir: Path,
    onBytesN: (Int) -> Unit,
    completed: Ref.IntRef,
    setCompleted: (Int) -> Unit,
    report: (entryName: String) -> Unit
) {
    while (true) {
        checkCancel()
        val entry = try {
            nextSevenZEntry(sz)
        } catch (e: Exception) {
            if (Extractor.isPasswordError(e)) throw Extractor.passwordException(options, e)
            throw e
        } ?: break
        try {
            Extractor.extractSevenZEntry(sz, entry, outputDir, checkCancel, onBytesN)
        } catch (e: Exception) {
            if (Extractor.isPasswordError(e)) throw Extractor.passwordException(options, e)
            throw e
        }
        // Only files advance the shared completed counter. For example, two files and one
        // directory leave completed at 2, with report called twice.
        if (!entry.isDirectory) {
            completed.element++
            setCompleted(completed.element)
            report(entry.name)
        }
    }
}
