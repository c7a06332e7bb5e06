package com.prinetec.zalithlauncher.ui.screens.content.versions.elements

import com.prinetec.zalithlauncher.game.version.mod.update.SelectableModManifest

/**
 * None means nothing is waiting for confirmation; WaitingConfirm holds the list offered.
 */
sealed interface ModsConfirmOperation {
    data object None : ModsConfirmOperation

    /**
     * Waiting for the user's confirmation.
     * @param list The selectable mod manifests to confirm
     */
    data class WaitingConfirm(
        val list: List<SelectableModManifest>
    ) : ModsConfirmOperation
}
