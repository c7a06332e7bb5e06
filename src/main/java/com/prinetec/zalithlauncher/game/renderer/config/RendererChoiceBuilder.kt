/*
 * Collects choice options inside a DSL block. Each shorthand overload wraps its value as an Int or
 * String scalar and its label and description as resource-id or literal text, then delegates to
 * the general option, which appends in call order.
 */
package com.prinetec.zalithlauncher.game.renderer.config

@RendererConfigDsl
class RendererChoiceBuilder internal constructor() {
    /**
     * Internal, so only this module reads the list, and it keeps the order of the option calls.
     */
    internal val options = mutableListOf<ChoiceOption>()

    fun option(value: Int, label: Int, description: Int? = null) = option(
        ConfigScalar.IntValue(value),
        ConfigText.Resource(label),
        description?.let(ConfigText::Resource)
    )

    fun option(value: String, label: Int, description: Int? = null) = option(
        ConfigScalar.StringValue(value),
        ConfigText.Resource(label),
        description?.let(ConfigText::Resource)
    )

    fun option(value: String, label: String, description: String? = null) = option(
        ConfigScalar.StringValue(value),
        ConfigText.Dynamic(label),
        description?.let(ConfigText::Dynamic)
    )

    fun option(value: Int, label: String, description: String? = null) = option(
        ConfigScalar.IntValue(value),
        ConfigText.Dynamic(label),
        description?.let(ConfigText::Dynamic)
    )

    fun option(value: ConfigScalar, label: ConfigText? = null, description: ConfigText? = null) {
        options += ChoiceOption(value, label, description)
    }
}
