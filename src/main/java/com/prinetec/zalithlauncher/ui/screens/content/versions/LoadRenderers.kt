/*
 * Loads each given renderer against the version's path and indexes the results by each renderer's
 * unique identifier.
 */
package com.prinetec.zalithlauncher.ui.screens.content.versions

import com.prinetec.zalithlauncher.game.renderer.LoadedRenderer
import com.prinetec.zalithlauncher.game.renderer.RendererInterface
import com.prinetec.zalithlauncher.game.renderer.loadRenderer
import com.prinetec.zalithlauncher.ui.screens.content.versions.elements.StatefulVersionConfig

/**
 * If two renderers share an identifier, associate keeps only the later one's result, so the map
 * can hold fewer entries than the list.
 */
internal fun loadRenderers(
    renderers: List<RendererInterface>,
    stateful: StatefulVersionConfig
): Map<String, LoadedRenderer> = renderers.associate { renderer ->
    renderer.uniqueIdentifier to loadRenderer(
        renderer = renderer,
        versionPath = stateful.versionPath
    )
}
