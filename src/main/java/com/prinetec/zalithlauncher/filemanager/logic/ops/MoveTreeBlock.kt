/*
 * Renames source to target atomically and returns the new path; otherwise Files.move throws.
 */
package com.prinetec.zalithlauncher.filemanager.logic.ops

import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption

internal suspend fun moveTreeBlock(
    source: Path,
    target: Path,
): Path = Files.move(source, target, StandardCopyOption.ATOMIC_MOVE)
