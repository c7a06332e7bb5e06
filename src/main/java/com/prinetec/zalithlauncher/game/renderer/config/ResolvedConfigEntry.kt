package com.prinetec.zalithlauncher.game.renderer.config

/**
 * 表示一个已解析的配置项，包含其关联的元数据和当前状态（值与启用状态）
 */
data class ResolvedConfigEntry(
    val entry: ConfigEntry,
    val value: ConfigScalar,
    /** 表示该条目当前是否启用 */
    val enabled: Boolean?
)
