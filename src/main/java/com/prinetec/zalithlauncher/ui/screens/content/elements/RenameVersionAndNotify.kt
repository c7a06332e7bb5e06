/*
 * Renames a version through VersionsManager, then tells VersionCardManager the game home, the
 * version name and the new name, in that order.
 */
package com.prinetec.zalithlauncher.ui.screens.content.elements

import com.prinetec.zalithlauncher.game.version.installed.VersionsManager
import com.prinetec.zalithlauncher.ui.screens.content.home.version.VersionCardManager
import com.prinetec.zalithlauncher.ui.screens.content.versions.VersionsOperation

/**
 * versionsOperation must be a Rename; any other subtype fails the cast with ClassCastException.
 */
fun renameVersionAndNotify(
    versionsOperation: VersionsOperation,
    newName: String
) {
    // 通过版本管理器重命名版本
    VersionsManager.renameVersion((versionsOperation as VersionsOperation.Rename).version, newName)
    // 通知版本卡片管理器版本已重命名
    VersionCardManager.onVersionRenamed(
        versionsOperation.version.gameHome,
        versionsOperation.version.versionName,
        newName
    )
}
