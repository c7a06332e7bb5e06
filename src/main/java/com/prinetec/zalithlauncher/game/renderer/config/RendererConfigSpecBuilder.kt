package com.prinetec.zalithlauncher.game.renderer.config

import androidx.annotation.StringRes

/**
 * Builds a [RendererConfigSpec]; see [rendererConfigSpec]. Entries keep call order. Choices and
 * orders go to the renderer's JSON file under their key unless another target is given.
 */
@RendererConfigDsl
class RendererConfigSpecBuilder internal constructor() {
    private val entries = mutableListOf<ConfigEntry>()
    private val fixedEnv = linkedMapOf<String, String>()

    fun fixedEnv(vararg env: Pair<String, String>) {
        fixedEnv.putAll(env)
    }

    fun switch(
        key: String,
        @StringRes titleRes: Int,
        @StringRes descRes: Int? = null,
        defaultValue: Boolean,
        target: ConfigTarget = ConfigTarget.JsonField(key),
    ) {
        entries += SwitchEntry(
            id = key,
            title = ConfigText.Resource(titleRes),
            description = descRes?.let(ConfigText::Resource),
            default = defaultValue,
            target = target
        )
    }

    fun choice(
        key: String,
        @StringRes titleRes: Int,
        @StringRes descRes: Int? = null,
        defaultValue: Int,
        target: ConfigTarget = ConfigTarget.JsonField(key),
        block: RendererChoiceBuilder.() -> Unit
    ) {
        entries += SingleChoiceEntry(
            id = key,
            title = ConfigText.Resource(titleRes),
            description = descRes?.let(ConfigText::Resource),
            options = RendererChoiceBuilder().apply(block).options.toList(),
            defaultValue = ConfigScalar.IntValue(defaultValue),
            target = target
        )
    }

    /**
     * An order of options, stored as their values joined by commas.
     * @param titleRes the title as a string resource; [titleStr] is used when it is null
     * @param isModifier false makes this an optional exception: it starts disabled and the user
     * enables it
     * @param parentKey an earlier order whose value gives this one's default
     * @param nativeValue replaces "native" in the parent's order
     */
    fun orderedChoice(
        key: String,
        @StringRes titleRes: Int? = null,
        titleStr: String? = null,
        @StringRes descRes: Int? = null,
        defaultOrder: List<String>,
        isModifier: Boolean = true,
        parentKey: String? = null,
        nativeValue: String? = null,
        target: ConfigTarget = ConfigTarget.JsonField(key),
        block: RendererChoiceBuilder.() -> Unit
    ) {
        entries += OrderedChoiceEntry(
            id = key,
            title = titleRes?.let(ConfigText::Resource) ?: titleStr?.let(ConfigText::Dynamic),
            description = descRes?.let(ConfigText::Resource),
            options = RendererChoiceBuilder().apply(block).options.toList(),
            defaultValue = ConfigScalar.StringValue(defaultOrder.joinToString(",")),
            defaultEnabled = if (isModifier) null else false,
            target = target,
            inheritFrom = parentKey,
            nativeValue = nativeValue
        )
    }

    /**
     * A number; an integer [default] makes it accept integers only.
     * @param emptyValue the value written when the field is left empty
     */
    fun number(
        key: String,
        @StringRes titleRes: Int,
        @StringRes descRes: Int? = null,
        default: ConfigScalar.NumberValue,
        emptyValue: ConfigScalar.NumberValue? = null,
        target: ConfigTarget = ConfigTarget.JsonField(key),
    ) {
        entries += NumberEntry(
            id = key,
            title = ConfigText.Resource(titleRes),
            description = descRes?.let(ConfigText::Resource),
            defaultValue = default,
            emptyValue = emptyValue,
            integerOnly = default is ConfigScalar.IntValue,
            target = target
        )
    }

    internal fun build(): RendererConfigSpec = RendererConfigSpec(entries.toList(), fixedEnv.toMap())
}
