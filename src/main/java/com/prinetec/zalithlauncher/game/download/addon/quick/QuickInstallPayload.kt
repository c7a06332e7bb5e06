package com.prinetec.zalithlauncher.game.download.addon.quick

import java.io.File

/**
 * Source and in-instance destination for one selected file.
 */
internal data class QuickInstallPayload(
    val source: File,
    val destination: File
)
