/*
 * Fills a produceState value with the renderer map, loading it on the IO dispatcher.
 */
package com.prinetec.zalithlauncher.ui.screens.content.settings

import androidx.compose.runtime.ProduceStateScope
import com.prinetec.zalithlauncher.game.renderer.LoadedRenderer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ProduceStateScope<Map<String, LoadedRenderer>>.loadRenderers() {
    // The state is set only after loading completes.
    value = withContext(Dispatchers.IO) {
        collectLoadedRenderers()
    }
}
