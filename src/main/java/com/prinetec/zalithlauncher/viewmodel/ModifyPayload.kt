/*
 * Bundles the download info, the installed version, the target name and the diffs.
 */
package com.prinetec.zalithlauncher.viewmodel

import com.prinetec.zalithlauncher.game.download.game.GameDownloadInfo
import com.prinetec.zalithlauncher.game.version.installed.Version

data class ModifyPayload(
    val info: GameDownloadInfo,
    val currentVersion: Version,
    val newVersionName: String = currentVersion.getVersionName(),
    val diffs: ModifyDiffs
) {
    /**
     * Read from currentVersion on every access; newVersionName only defaults to it.
     */
    val currentVersionName: String
        get() = currentVersion.getVersionName()
}
