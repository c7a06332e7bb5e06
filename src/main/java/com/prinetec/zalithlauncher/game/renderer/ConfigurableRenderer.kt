package com.prinetec.zalithlauncher.game.renderer

import com.prinetec.zalithlauncher.game.renderer.config.RendererConfigSpec
import com.prinetec.zalithlauncher.game.renderer.config.ResolvedRendererConfig

/** A renderer whose options the user edits, globally or for one version. */
interface ConfigurableRenderer : RendererInterface {
    val configSpec: RendererConfigSpec

    /** Ids under which older releases kept this renderer's options; migrated once. */
    val legacyConfigKeys: List<String>
        get() = emptyList()

    /** The environment the game starts with under [config]. */
    fun getConfiguredEnv(config: ResolvedRendererConfig): Map<String, String> = config.environment
}
