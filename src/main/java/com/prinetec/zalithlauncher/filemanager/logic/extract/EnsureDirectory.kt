/*
 * Creates the directory and any missing parents; one that already exists is not an error.
 */
package com.prinetec.zalithlauncher.filemanager.logic.extract

import java.nio.file.Files
import java.nio.file.Path

suspend fun ensureDirectory(target: Path): Path =
    Files.createDirectories(target)
