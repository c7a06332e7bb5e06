/*
 * Renames an installed version, then updates the version cards to the new name.
 */
package com.prinetec.zalithlauncher.ui.screens.content.versions

import com.prinetec.zalithlauncher.game.version.installed.VersionsManager
import com.prinetec.zalithlauncher.ui.screens.content.home.version.VersionCardManager

class RenameVersionAction(
    private val operation: VersionsOperation,
    private val newName: String
) {
    /**
     * The cast throws unless the operation is Rename. The cards are updated only after
     * renameVersion returns, using the version's game home and its versionName as the old name.
     */
    suspend operator fun invoke() {
        // 调用重命名功能，等待完成
        VersionsManager.renameVersion(
            (operation as VersionsOperation.Rename).version,
            newName
        )

        // 更新版本卡片中的版本名
        VersionCardManager.onVersionRenamed(
            operation.version.gameHome,
            operation.version.versionName,
            newName
        )
    }
}
