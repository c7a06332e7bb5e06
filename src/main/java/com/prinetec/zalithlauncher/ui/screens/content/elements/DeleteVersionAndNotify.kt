/*
 * Deletes an installed version, then runs the caller's callback.
 */
package com.prinetec.zalithlauncher.ui.screens.content.elements

import com.prinetec.zalithlauncher.game.version.installed.Version
import com.prinetec.zalithlauncher.game.version.installed.VersionsManager

fun deleteVersionAndNotify(version: Version, onVersionDeleted: () -> Unit) {
    VersionsManager.deleteVersion(version)
    // Runs only after deleteVersion returns, so an exception there skips it.
    onVersionDeleted()
}
