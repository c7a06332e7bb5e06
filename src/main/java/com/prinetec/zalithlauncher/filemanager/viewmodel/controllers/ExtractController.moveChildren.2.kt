package com.prinetec.zalithlauncher.filemanager.viewmodel.controllers

import com.prinetec.zalithlauncher.filemanager.logic.ops.FileOps
import com.prinetec.zalithlauncher.filemanager.os.FmLog
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.Path
import java.nio.file.StandardCopyOption

internal suspend fun ExtractController.moveChildren(src: Path, dest: Path, keepBoth: Boolean) {
    Files.newDirectoryStream(src).use { stream ->
        for (child in stream) {
            var target = dest.resolve(child.fileName.toString())
            // NOFOLLOW_LINKS counts a dangling symlink as taken, so keepBoth renames rather than
            // replacing it.
            if (keepBoth && Files.exists(target, LinkOption.NOFOLLOW_LINKS)) {
                target = dest.resolve(nextKeepBothEntryName(dest, child.fileName.toString()))
            }
            try {
                // Without keepBoth, an existing target is replaced.
                Files.move(child, target, StandardCopyOption.REPLACE_EXISTING)
            } catch (t: Throwable) {
                FmLog.warn("FmExtract", "Move failed, fallback copy: $child", t)
                // Copy-then-delete fallback; its own failure is ignored
                runCatching {
                    // If the copy throws, deleteRecursive is skipped, so the source child
                    // survives.
                    copyTreeLocal(child, target)
                    FileOps(scope).deleteRecursive(child)
                }
            }
        }
    }
}
