/*
 * Cases for a mod update: None, Update, a Warning listing RemoteMods, an Error holding its
 * Throwable, and Success.
 */
package com.prinetec.zalithlauncher.ui.screens.content.versions.elements

import com.prinetec.zalithlauncher.game.version.mod.RemoteMod

sealed interface ModsUpdateOperation {
    data object None : ModsUpdateOperation

    data object Update : ModsUpdateOperation

    /**
     * Error
     * @param th Error details
     */
    data class Error(val th: Throwable) : ModsUpdateOperation

    /**
     * As a data class, two Warnings whose lists are equal compare equal.
     */
    data class Warning(val mods: List<RemoteMod>) : ModsUpdateOperation

    /** 操作成功 */
    data object Success : ModsUpdateOperation
}
