package com.prinetec.zalithlauncher.game.renderer

import com.prinetec.zalithlauncher.game.renderer.config.GlobalRendererConfigStore
import com.prinetec.zalithlauncher.game.renderer.config.ResolvedRendererConfig
import com.prinetec.zalithlauncher.game.renderer.config.VersionRendererConfigStore
import com.prinetec.zalithlauncher.game.renderer.config.resolveRendererConfig
import java.io.File

/**
 * A renderer with its options resolved for one version or globally.
 * @property config null for a renderer without options
 */
data class LoadedRenderer(
    val renderer: RendererInterface,
    val config: ResolvedRendererConfig?
) {
    val minMCVersion: String?
        get() = renderer.getMinMCVersion(config)

    val maxMCVersion: String?
        get() = renderer.maxMCVersion
}

/**
 * Resolves [renderer]'s options: the version's store in [versionPath] first, then the global
 * store, then the defaults.
 */
fun loadRenderer(renderer: RendererInterface, versionPath: File?): LoadedRenderer {
    val config = (renderer as? ConfigurableRenderer)?.let { configurable ->
        GlobalRendererConfigStore.migrateLegacy(configurable.uniqueIdentifier, configurable.legacyConfigKeys)
        resolveRendererConfig(
            rendererId = configurable.uniqueIdentifier,
            spec = configurable.configSpec,
            versionStore = versionPath?.let(::VersionRendererConfigStore)
        )
    }
    return LoadedRenderer(renderer, config)
}
