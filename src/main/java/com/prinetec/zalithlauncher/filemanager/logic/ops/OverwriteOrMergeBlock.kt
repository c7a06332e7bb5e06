/*
 * Pastes source onto an existing path. A regular file replaces it, keeping its attributes. A
 * directory is merged into it through ops.copyTree. In MOVE mode the source is then removed.
 */
package com.prinetec.zalithlauncher.filemanager.logic.ops

import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.nio.file.attribute.BasicFileAttributes

internal suspend fun overwriteOrMergeBlock(
    source: Path,
    existing: Path,
    mode: PasteMode,
    ops: FileOps,
    checkCancel: () -> Unit,
    onBytes: (Long) -> Unit,
) {
    val srcAttrs =
        Files.readAttributes(
            source,
            BasicFileAttributes::class.java,
            LinkOption.NOFOLLOW_LINKS,
        )

    if (srcAttrs.isRegularFile) {
        Files.copy(
            source,
            existing,
            StandardCopyOption.REPLACE_EXISTING,
            StandardCopyOption.COPY_ATTRIBUTES,
        )
        FilePermissions.apply(existing)
        // The source is deleted only after the copy and permission steps succeed, so a failing
        // copy leaves it intact.
        if (mode == PasteMode.MOVE) Files.delete(source)
        return
    }

    // Symbolic links and other special sources reach no branch, so nothing is pasted.
    if (srcAttrs.isDirectory) {
        Files.createDirectories(existing)
        FilePermissions.apply(existing)
        // applyPermissions keeps its default value
        ops.copyTree(source, existing, checkCancel, onBytes = onBytes)
        if (mode == PasteMode.MOVE) {
            ops.deleteRecursive(source, checkCancel)
        }
    }
}
