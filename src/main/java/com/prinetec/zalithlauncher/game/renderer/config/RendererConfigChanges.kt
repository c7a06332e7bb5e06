/*
 * Holds a process-wide revision counter in Compose state, so readers of revision recompose each
 * time bump increments it.
 */
package com.prinetec.zalithlauncher.game.renderer.config

import androidx.compose.runtime.mutableIntStateOf

internal object RendererConfigChanges {
    private val revisionState = mutableIntStateOf(0)

    val revision: Int
        get() = revisionState.intValue

    fun bump(): Int {
        revisionState.intValue = revision + 1
        return revision
    }
}
