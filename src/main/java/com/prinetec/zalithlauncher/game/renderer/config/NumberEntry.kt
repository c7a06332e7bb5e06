/*
 * Describes a numeric config entry. coerce keeps an empty string as it is. Any other value is
 * re-read from its string form through parse, and the entry falls back to defaultValue when parse
 * rejects it.
 */
package com.prinetec.zalithlauncher.game.renderer.config

public data class NumberEntry(
    override val id: String,
    override val title: ConfigText?,
    override val description: ConfigText?,
    override val defaultValue: ConfigScalar.NumberValue,
    val emptyValue: ConfigScalar.NumberValue? = null,
    val integerOnly: Boolean = true,
    val min: Double? = null,
    val max: Double? = null,
    override val target: ConfigTarget,
) : ConfigEntry {
    override fun coerce(value: ConfigScalar): ConfigScalar =
        if (value is ConfigScalar.StringValue && value.value.isEmpty()) {
            // An empty string is passed through unchanged instead of being replaced by the
            // default.
            value
        } else {
            parse(value.asString()) ?: defaultValue
        }

    /**
     * Parses [text] as a number within the allowed range; blank text yields an empty string
     * value, anything invalid or out of range yields null.
     */
    fun parse(text: String): ConfigScalar? {
        val trimmed = text.trim()
        // Text made only of whitespace also becomes the empty string, so "  " gives
        // StringValue("").
        if (trimmed.isEmpty()) return ConfigScalar.StringValue("")

        val number: ConfigScalar.NumberValue = if (integerOnly) {
            // With integerOnly, text such as "2.5" fails toIntOrNull and returns null.
            trimmed.toIntOrNull()?.let(ConfigScalar::IntValue) ?: return null
        } else {
            trimmed.toDoubleOrNull()?.let(ConfigScalar::DoubleValue) ?: return null
        }
        val value = when (number) {
            is ConfigScalar.IntValue -> number.value.toDouble()
            is ConfigScalar.DoubleValue -> number.value
        }
        if (!value.isFinite()) return null
        // With min 0 and max 10, "12" returns null, and coerce then falls back to defaultValue.
        if (min != null && value < min) return null
        if (max != null && value > max) return null
        return number
    }
}
