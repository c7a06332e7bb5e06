/*
 * Streams a tar archive entry by entry into outputDir, creating directories and writing files
 * while checking for cancellation. File bytes flow through Extractor.copyBuffer to onBytesN, and
 * after each file the running count goes to setCompleted and its name to report.
 */
package com.prinetec.zalithlauncher.filemanager.logic.extract

import com.prinetec.zalithlauncher.filemanager.logic.ops.FilePermissions

import java.nio.file.Files
import java.nio.file.Path

import kotlin.io.path.outputStream

import org.apache.commons.compress.archivers.tar.TarArchiveEntry
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream

/** Tar 条目解压迭代：逐条创建目录/写文件，回报计数与字节进度。 */
internal suspend fun extractTarEntries(
    archive: Path,
    checkCancel: () -> Boolean,
    outputDir: Path,
    setCompleted: (Int) -> Unit,
    report: (String) -> Unit,
    onBytesN: (Int) -> Unit,
) {
    // The count is local and starts at zero on each call.
    var completed = 0
    Extractor.openTarInput(archive).use { raw ->
        TarArchiveInputStream(raw).use { tin ->
            while (true) {
                // The Boolean result is discarded, so this only stops the loop if it throws.
                checkCancel()
                val entry: TarArchiveEntry = tin.nextEntry ?: break
                // Entries that safeRelative rejects are skipped without being counted.
                val relative = Extractor.safeRelative(entry.name) ?: continue
                val target = outputDir.resolve(relative)
                if (entry.isDirectory) {
                    Files.createDirectories(target)
                    FilePermissions.apply(target)
                } else {
                    // Creates the parent directories too, in case the archive lists a file before
                    // its directory or omits the directory entry.
                    Files.createDirectories(target.parent)
                    target.outputStream().buffered().use { out -> Extractor.copyBuffer(tin, out, checkCancel, onBytesN) }
                    FilePermissions.apply(target)
                    // Only files are counted and reported; directory entries are not.
                    completed++
                    setCompleted(completed)
                    report(entry.name)
                }
            }
        }
    }
}
