/*
 * Game-path actions: none, adding a path given as a raw string, renaming or deleting an existing
 * GamePath, or PathExists, which carries no path.
 */
package com.prinetec.zalithlauncher.ui.screens.content.elements

import com.prinetec.zalithlauncher.game.path.GamePath

sealed interface GamePathOperation {
    data object None : GamePathOperation

    data class AddNewPath(val path: String) : GamePathOperation

    data class RenamePath(val item: GamePath) : GamePathOperation

    data class DeletePath(val item: GamePath) : GamePathOperation
    data object PathExists : GamePathOperation
}
