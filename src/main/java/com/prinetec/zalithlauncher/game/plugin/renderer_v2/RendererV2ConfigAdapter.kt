/*
 * Turns a renderer plugin's environment-variable declarations into a RendererConfigSpec that the
 * launcher can present for editing. Selectable, customizable and toggleable envs each become one
 * editable entry, written to the environment variable named by the env's key. Normal envs get no
 * entry and are passed through unchanged as fixed variables. Titles are resolved through the
 * caller's genText lookup and stay null when no text is found.
 */
package com.prinetec.zalithlauncher.game.plugin.renderer_v2

import com.prinetec.zalithlauncher.game.plugin.renderer_v2.data.RendererConfig
import com.prinetec.zalithlauncher.game.renderer.config.ChoiceOption
import com.prinetec.zalithlauncher.game.renderer.config.ConfigScalar
import com.prinetec.zalithlauncher.game.renderer.config.ConfigTarget
import com.prinetec.zalithlauncher.game.renderer.config.ConfigText
import com.prinetec.zalithlauncher.game.renderer.config.RendererConfigSpec
import com.prinetec.zalithlauncher.game.renderer.config.SingleChoiceEntry
import com.prinetec.zalithlauncher.game.renderer.config.SwitchEntry
import com.prinetec.zalithlauncher.game.renderer.config.TextEntry

fun RendererConfig.toConfigSpec(genText: (String) -> String?): RendererConfigSpec {
    // The key/value pairs of NormalEnv entries go straight into fixedEnv; if two share a key,
    // associate keeps the later value.
    val defaults = env.filterIsInstance<RendererConfig.Env.NormalEnv>()
        .associate { it.key to it.value }
    // Options put the default first and drop repeats: a default of "a" with values ["b", "a"]
    // yields options a, b. An absent CustomizableEnv default becomes an empty string, and an entry
    // is returned for every env except NormalEnv, which maps to null and is dropped by mapNotNull.
    return RendererConfigSpec(
        entries = env.mapNotNull { env ->
            when (env) {
                is RendererConfig.Env.SelectableEnv -> SingleChoiceEntry(
                    id = env.key,
                    title = env.title.dynamicText(genText),
                    description = null,
                    options = (listOf(env.items.defaultValue) + env.items.values)
                        .distinct()
                        .map { ChoiceOption(value = ConfigScalar.StringValue(it)) },
                    defaultValue = ConfigScalar.StringValue(env.items.defaultValue),
                    defaultEnabled = env.check,
                    target = ConfigTarget.Environment(env.key)
                )
                is RendererConfig.Env.CustomizableEnv -> TextEntry(
                    id = env.key,
                    title = env.title.dynamicText(genText),
                    default = env.defaultValue.orEmpty(),
                    target = ConfigTarget.Environment(env.key)
                )
                is RendererConfig.Env.ToggleableEnv -> SwitchEntry(
                    id = env.key,
                    title = env.title.dynamicText(genText),
                    description = null,
                    default = env.toggle,
                    enabledValue = ConfigScalar.StringValue(env.value),
                    target = ConfigTarget.Environment(env.key)
                )
                is RendererConfig.Env.NormalEnv -> null
            }
        },
        fixedEnv = defaults
    )
}

/**
 * Resolves the string key through [genText]; null when the meta string, its key or the resolved text is missing.
 */
private fun RendererConfig.MetaString?.dynamicText(genText: (String) -> String?): ConfigText? {
    val key = this?.key ?: return null
    val text = genText(key) ?: return null
    return ConfigText.Dynamic(text)
}
