package com.prinetec.zalithlauncher.filemanager.viewmodel.controllers

import java.nio.file.Files
import java.nio.file.Path

/**
 * Succeeds without error if the directory already exists.
 */
internal fun createTempDirectories(tempDir: Path): Path {
    return Files.createDirectories(tempDir)
}
