package com.prinetec.zalithlauncher.game.download.addon.quick

import java.io.File

/**
 * A game instance and the directory files are installed into.
 */
internal data class QuickInstallTarget(
    val game: QuickGameTarget,
    val installDir: File
)
