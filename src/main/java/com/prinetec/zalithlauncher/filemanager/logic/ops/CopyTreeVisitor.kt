package com.prinetec.zalithlauncher.filemanager.logic.ops

import java.io.IOException
import java.nio.file.FileVisitResult
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.SimpleFileVisitor
import java.nio.file.attribute.BasicFileAttributes

/**
 * Mirrors the tree under [source] into [target]: directories are created (merging into existing
 * ones) and regular files are copied with progress. Symlinks and special files are skipped.
 */
internal class CopyTreeVisitor(
    private val checkCancel: () -> Unit,
    private val target: Path,
    private val source: Path,
    private val ops: FileOps,
    private val onBytes: (Long) -> Unit,
) : SimpleFileVisitor<Path>() {
    private fun targetOf(path: Path): Path = target.resolve(source.relativize(path).toString())

    override fun preVisitDirectory(dir: Path, attrs: BasicFileAttributes): FileVisitResult {
        checkCancel()
        Files.createDirectories(targetOf(dir))
        return FileVisitResult.CONTINUE
    }

    override fun visitFile(file: Path, attrs: BasicFileAttributes): FileVisitResult {
        checkCancel()
        if (attrs.isRegularFile) {
            ops.copyFileWithProgress(file, targetOf(file), checkCancel, onBytes)
        }
        return FileVisitResult.CONTINUE
    }

    // An unreadable file stops the copy instead of leaving a silent gap in the target.
    override fun visitFileFailed(file: Path, exc: IOException): FileVisitResult = throw exc
}
