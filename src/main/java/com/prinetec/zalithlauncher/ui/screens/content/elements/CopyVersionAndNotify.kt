/*
 * Copies the version carried by a Copy operation under the given name, passing copyAll on to
 * VersionsManager.
 */
package com.prinetec.zalithlauncher.ui.screens.content.elements

import com.prinetec.zalithlauncher.game.version.installed.VersionsManager
import com.prinetec.zalithlauncher.ui.screens.content.versions.VersionsOperation

/**
 * versionsOperation must be a Copy; any other subtype fails the cast with ClassCastException.
 */
fun copyVersionAndNotify(
    versionsOperation: VersionsOperation,
    name: String,
    copyAll: Boolean
) {
    // 复制版本
    VersionsManager.copyVersion((versionsOperation as VersionsOperation.Copy).version, name, copyAll)
}
