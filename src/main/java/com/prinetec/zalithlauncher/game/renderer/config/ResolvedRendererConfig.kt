/*
 * Derives three views from the resolved entries, each computed once at construction: environment
 * variables, the sfpew layer flag and JSON fields. Each view walks entries in list order, keeps
 * only those whose target kind matches, and dispatches on entry kind, so a later entry with the
 * same key overwrites an earlier one.
 */
package com.prinetec.zalithlauncher.game.renderer.config

/**
 * @property fixedEnv 开启各种预设时的固定环境变量，其优先级低于配置项环境变量
 * @property entries 最终渲染后的内容
 * @property environment 返回最终要注入到环境变量区域的键值对
 */
data class ResolvedRendererConfig(
    val fixedEnv: Map<String, String>,
    val entries: List<ResolvedConfigEntry>
) {
    /**
     * fixedEnv goes in first so entries targeting the same key override it. A switch writes its
     * enabledValue only when its value is true, choices are skipped only when enabled is
     * explicitly false, and empty text writes nothing.
     */
    val environment: Map<String, String> = buildMap {
        putAll(fixedEnv)
        for (item in this@ResolvedRendererConfig.entries) {
            val (entry, value, enabled) = item
            val target = entry.target
            if (target !is ConfigTarget.Environment) continue
            when (entry) {
                is SwitchEntry -> if ((value as? ConfigScalar.BooleanValue)?.value == true) this[target.key] = entry.enabledValue.asString()
                is SingleChoiceEntry -> if (enabled != false) this[target.key] = value.asString()
                is OrderedChoiceEntry -> if (enabled != false) this[target.key] = value.asString()
                is NumberEntry -> effectiveNumberValue(entry, value)?.let { this[target.key] = it.asString() }
                is TextEntry -> value.asString().takeIf { it.isNotEmpty() }?.let { this[target.key] = it }
                is HeaderEntry -> Unit
            }
        }
    }

    /**
     * Uses the first entry targeting the layer; null when there is none or its value is not a
     * boolean.
     */
    val sfpewLayerEnabled: Boolean? = entries.firstOrNull { it.entry.target is ConfigTarget.SfpewLayer }
        ?.let { it.value as? ConfigScalar.BooleanValue }?.value

    val jsonFields: Map<String, ConfigScalar> = buildMap {
        for (item in this@ResolvedRendererConfig.entries) {
            val (entry, value, enabled) = item
            val target = entry.target
            if (target !is ConfigTarget.JsonField) continue
            when (entry) {
                is SwitchEntry -> {
                    // Unlike the environment view, a switch always writes here: 1 when true, 0
                    // otherwise.
                    val enabledState = (value as? ConfigScalar.BooleanValue)?.value == true
                    this[target.key] = ConfigScalar.IntValue(if (enabledState) 1 else 0)
                }
                is SingleChoiceEntry -> if (enabled != false) this[target.key] = value
                is OrderedChoiceEntry -> if (enabled != false) this[target.key] = value
                is NumberEntry -> effectiveNumberValue(entry, value)?.let { this[target.key] = it }
                is TextEntry -> this[target.key] = value
                is HeaderEntry -> Unit
            }
        }
    }
}
