/*
 * A single-choice config entry whose values are limited to its listed options.
 */
package com.prinetec.zalithlauncher.game.renderer.config

data class SingleChoiceEntry(
    override val id: String,
    override val title: ConfigText?,
    override val description: ConfigText?,
    val options: List<ChoiceOption>,
    override val defaultValue: ConfigScalar,
    override val defaultEnabled: Boolean? = null,
    override val target: ConfigTarget
) : ConfigEntry {
    /**
     * Compares string forms and returns the first matching option's stored value, or defaultValue
     * when no option matches.
     */
    override fun coerce(value: ConfigScalar): ConfigScalar = options.firstOrNull {
        it.value.asString() == value.asString()
    }?.value ?: defaultValue
}
