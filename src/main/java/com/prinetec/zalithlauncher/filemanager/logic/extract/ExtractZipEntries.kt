/*
 * Walks a zip4j archive's headers in order, creating directories and writing each readable file
 * into outputDir. File bytes flow through Extractor.copyBuffer to onBytesN; after each file the
 * shared completed counter is bumped and passed to setCompleted, and the name to report.
 */
package com.prinetec.zalithlauncher.filemanager.logic.extract

import com.prinetec.zalithlauncher.filemanager.logic.ops.FilePermissions
import com.prinetec.zalithlauncher.filemanager.os.FmLog

import java.nio.file.Files
import java.nio.file.Path

import kotlin.io.path.outputStream
import kotlin.jvm.internal.Ref

import net.lingala.zip4j.ZipFile

/** Zip 条目解压迭代：逐条创建目录/写文件，回报计数与字节进度。 */
internal suspend fun extractZipEntries(
    z: ZipFile,
    checkCancel: () -> Boolean,
    outputDir: Path,
    options: ExtractOptions,
    completed: Ref.IntRef,
    setCompleted: (Int) -> Unit,
    report: (String) -> Unit,
    onBytesN: (Int) -> Unit,
) {
    for (header in z.fileHeaders) {
        // The Boolean result is discarded, so this only stops the loop if it throws.
        checkCancel()
        val name = header.fileName
        val relative = Extractor.safeRelative(name) ?: continue
        val target = outputDir.resolve(relative)
        if (header.isDirectory) {
            Files.createDirectories(target)
            FilePermissions.apply(target)
            // Directories are created but not counted or reported.
            continue
        }
        Files.createDirectories(target.parent)
        val input = try {
            z.getInputStream(header)
        } catch (e: Exception) {
            // 任一文件口令错误 → 视为整包口令错误；真损坏则记录后跳过该条
            if (Extractor.isPasswordError(e)) throw Extractor.passwordException(options, e)
            FmLog.warn("FmExtract", "Skip unreadable zip entry: $name", e)
            // Other read failures are logged and skipped, so that entry adds nothing to the count.
            continue
        }
        input.use { stream ->
            target.outputStream().buffered().use { out -> Extractor.copyBuffer(stream, out, checkCancel, onBytesN) }
        }
        FilePermissions.apply(target)
        // The counter is shared with the caller, so it continues from the caller's value: if it
        // was 3, the first file here makes it 4.
        completed.element++
        setCompleted(completed.element)
        report(name)
    }
}
