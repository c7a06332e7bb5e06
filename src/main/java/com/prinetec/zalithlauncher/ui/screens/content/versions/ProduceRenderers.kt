/*
 * Fills a Compose produceState value with the renderer map, loading on the IO dispatcher and
 * publishing the map only once it is complete.
 */
package com.prinetec.zalithlauncher.ui.screens.content.versions

import androidx.compose.runtime.ProduceStateScope
import com.prinetec.zalithlauncher.game.renderer.LoadedRenderer
import com.prinetec.zalithlauncher.game.renderer.RendererInterface
import com.prinetec.zalithlauncher.ui.screens.content.versions.elements.StatefulVersionConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ProduceStateScope<Map<String, LoadedRenderer>>.produceRenderers(
    renderers: List<RendererInterface>,
    stateful: StatefulVersionConfig
) {
    // Until this assignment runs, the state keeps the initial value given to produceState, and any
    // exception from loading propagates out of this suspend call.
    value = withContext(Dispatchers.IO) {
        loadRenderers(
            renderers = renderers,
            stateful = stateful
        )
    }
}
