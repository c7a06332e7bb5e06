package com.prinetec.zalithlauncher.game.renderer.config

/**
 * 解析后的渲染器配置条目状态。
 *
 * @property value 配置项最终生效的值。
 * @property enabled 配置项是否启用（`true` 为启用，`false` 为禁用，`null` 为不决定）。
 */
data class ResolvedEntryState(
    val value: ConfigScalar,
    val enabled: Boolean?
)
