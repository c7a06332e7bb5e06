package com.prinetec.zalithlauncher.game.renderer.config

/** A section title between entries; it holds no value of its own and writes nothing. */
data class HeaderEntry(
    override val id: String,
    override val title: ConfigText?,
    override val description: ConfigText? = null,
) : ConfigEntry {
    override val target: ConfigTarget = ConfigTarget.None
    override val defaultValue: ConfigScalar = ConfigScalar.StringValue("")

    override fun coerce(value: ConfigScalar): ConfigScalar = defaultValue
}
