/*
 * Defines an on/off config entry whose default and coerced values are always booleans, with a
 * separate enabledValue scalar that defaults to the string "1".
 */
package com.prinetec.zalithlauncher.game.renderer.config

/** Boolean switch entry with a value used when it is enabled. */
data class SwitchEntry(
    override val id: String,
    override val title: ConfigText?,
    override val description: ConfigText?,
    val default: Boolean,
    val enabledValue: ConfigScalar = ConfigScalar.StringValue("1"),
    override val target: ConfigTarget
) : ConfigEntry {
    /**
     * Wraps the plain default flag so it matches the ConfigScalar type the ConfigEntry interface
     * expects.
     */
    override val defaultValue: ConfigScalar = ConfigScalar.BooleanValue(default)

    /**
     * Booleans pass through unchanged; any other scalar becomes true if its string form is
     * non-empty and false if it is empty.
     */
    override fun coerce(value: ConfigScalar): ConfigScalar =
        if (value is ConfigScalar.BooleanValue) value
        else ConfigScalar.BooleanValue(value.asString().isNotEmpty())
}
