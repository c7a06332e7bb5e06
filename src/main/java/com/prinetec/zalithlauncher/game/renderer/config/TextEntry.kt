package com.prinetec.zalithlauncher.game.renderer.config

/** Free text entry; an empty text writes nothing to the environment. */
data class TextEntry(
    override val id: String,
    override val title: ConfigText?,
    override val description: ConfigText? = null,
    val default: String = "",
    override val target: ConfigTarget,
) : ConfigEntry {
    override val defaultValue: ConfigScalar = ConfigScalar.StringValue(default)

    /** Any value is kept as its string form. */
    override fun coerce(value: ConfigScalar): ConfigScalar =
        value as? ConfigScalar.StringValue ?: ConfigScalar.StringValue(value.asString())
}
