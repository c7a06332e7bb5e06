package com.prinetec.zalithlauncher.game.renderer.config

/**
 * The options a renderer offers.
 * @property entries the entries in display order; an entry's inheritFrom must name an earlier one
 * @property fixedEnv environment variables set whatever the entries hold
 */
data class RendererConfigSpec(
    val entries: List<ConfigEntry>,
    val fixedEnv: Map<String, String> = emptyMap()
)
