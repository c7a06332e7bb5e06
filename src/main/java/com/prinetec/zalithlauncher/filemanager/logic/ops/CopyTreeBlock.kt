/*
 * Copies one path to a target. A regular file goes through FileOps with byte progress, and a
 * directory is walked by CopyTreeVisitor. Either way, FilePermissions is applied to the target
 * afterwards when requested.
 */
package com.prinetec.zalithlauncher.filemanager.logic.ops

import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.Path
import java.nio.file.attribute.BasicFileAttributes

internal suspend fun copyTreeBlock(
    source: Path,
    ops: FileOps,
    target: Path,
    checkCancel: () -> Unit,
    onBytes: (Long) -> Unit,
    applyPermissions: Boolean,
) {
    val attrs =
        Files.readAttributes(
            source,
            BasicFileAttributes::class.java,
            LinkOption.NOFOLLOW_LINKS,
        )
    if (attrs.isRegularFile) {
        ops.copyFileWithProgress(source, target, checkCancel, onBytes)
        if (applyPermissions) {
            FilePermissions.apply(target)
        }
        return
    }
    // Attributes were read without following links, so a symbolic link or special file is neither
    // regular nor a directory and is skipped silently.
    if (!attrs.isDirectory) return

    Files.walkFileTree(
        source,
        emptySet(),
        Int.MAX_VALUE,
        CopyTreeVisitor(checkCancel, target, source, ops, onBytes),
    )
    if (applyPermissions) {
        FilePermissions.apply(target)
    }
}
