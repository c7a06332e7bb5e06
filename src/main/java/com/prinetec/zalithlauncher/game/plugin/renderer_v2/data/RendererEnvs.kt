package com.prinetec.zalithlauncher.game.plugin.renderer_v2.data

import kotlinx.serialization.Serializable

/**
 * 应用运行环境变量
 * @param envs 环境变量
 * @param checks 环境变量的启用状态
 */
@Serializable
data class RendererEnvs(
    val envs: Map<String, String> = linkedMapOf(),
    val checks: Map<String, Boolean> = linkedMapOf()
)
