/*
 * Serializable store mapping each renderer's string key to its saved environment values and
 * enabled states.
 */
package com.prinetec.zalithlauncher.game.plugin.renderer_v2.data

import kotlinx.serialization.Serializable

/**
 * @param renderers 每个渲染器存储的对应环境变量
 */
@Serializable
data class RendererEnvConfig(
    val renderers: MutableMap<String, RendererEnvs> = linkedMapOf()
) {
    companion object {
        /**
         * A bare file name with no folder part.
         */
        const val CONFIG_FILE_NAME = "renderer.config"
    }
}
