package com.prinetec.zalithlauncher.game.download.addon.quick

import java.io.File

/**
 * One file a commit writes.
 * @param backup a copy of what [destination] held before, or null when it was not there
 */
internal data class CopyAction(
    val source: File,
    val destination: File,
    val backup: File?
)
