package com.prinetec.zalithlauncher.filemanager.logic.compress

import java.nio.file.Files
import java.nio.file.Path

/**
 * Sorting by file name gives the same entry order on every run.
 */
private fun sortedChildren(dir: Path): List<Path> {
    // A directory that cannot be listed is treated as empty
    val children = runCatching {
        Files.newDirectoryStream(dir).use { it.toList() }
    }.getOrDefault(emptyList())
    return children.sortedBy { it.fileName.toString() }
}
