package com.prinetec.zalithlauncher.filemanager.viewmodel.controllers

import java.nio.file.Files
import java.nio.file.Path

internal suspend fun ExtractController.copyEntriesToSaf(
    tempDir: Path,
    target: OutputTarget,
    overwrite: Boolean,
    keepBoth: Boolean
) {
    Files.newDirectoryStream(tempDir).use { stream ->
        for (child in stream) {
            // The Saf cast runs per child, so an empty tempDir never checks it; otherwise a
            // non-Saf target throws.
            copyTreeToSaf(
                (target as OutputTarget.Saf).treeUri,
                child,
                overwrite,
                keepBoth
            )
        }
    }
}
