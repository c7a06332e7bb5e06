package com.prinetec.zalithlauncher.filemanager.viewmodel.controllers

import java.nio.file.Files
import java.nio.file.Path

/**
 * Throws ClassCastException unless the target is an OutputTarget.Local.
 */
internal fun createTargetDirectories(target: OutputTarget): Path {
    return Files.createDirectories(
        (target as OutputTarget.Local).dir
    )
}
