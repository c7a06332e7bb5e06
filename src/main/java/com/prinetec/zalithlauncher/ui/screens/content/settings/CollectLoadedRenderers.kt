/*
 * Maps each renderer in Renderers.renderers, keyed by its unique identifier, to the result of
 * loadRenderer.
 */
package com.prinetec.zalithlauncher.ui.screens.content.settings

import com.prinetec.zalithlauncher.game.renderer.LoadedRenderer
import com.prinetec.zalithlauncher.game.renderer.Renderers
import com.prinetec.zalithlauncher.game.renderer.loadRenderer

fun collectLoadedRenderers(): Map<String, LoadedRenderer> {
    // If two renderers share an identifier, only the last one's entry is kept.
    return Renderers.renderers.associate {
        it.uniqueIdentifier to loadRenderer(it, null)
    }
}
