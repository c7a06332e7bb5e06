/*
 * Holds a choice entry whose value is a comma-separated, ordered list of option values, and
 * normalizes any such list against the declared options. The resolver derives a default from an
 * inherited parent value with defaultValue(parentValue), then cleans the chosen value with coerce.
 */
package com.prinetec.zalithlauncher.game.renderer.config

data class OrderedChoiceEntry(
    override val id: String,
    override val title: ConfigText?,
    override val description: ConfigText?,
    val options: List<ChoiceOption>,
    override val defaultValue: ConfigScalar.StringValue,
    override val defaultEnabled: Boolean? = null,
    override val target: ConfigTarget,
    val inheritFrom: String? = null,
    val nativeValue: String? = null
) : ConfigEntry {
    fun defaultValue(parentValue: ConfigScalar?): ConfigScalar.StringValue {
        if (inheritFrom == null || parentValue == null) return defaultValue
        val rawValues = parentValue.asString().split(',')
            .map { raw -> if (raw == "native") nativeValue ?: raw else raw }
        return coerce(ConfigScalar.StringValue(rawValues.joinToString(",")))
    }

    override fun coerce(value: ConfigScalar): ConfigScalar.StringValue {
        val valuesByKey = options.associateBy { it.value.asString() }
        val orderedValues = value.asString().split(',').mapNotNull { valuesByKey[it] }
        val defaults = defaultValue.value.split(',').mapNotNull { valuesByKey[it] }
        // Unknown items are dropped, duplicates collapse and missing defaults are appended, so
        // with options a,b,c and default "a,b,c", input "c,x" gives "c,a,b".
        return ConfigScalar.StringValue((orderedValues + defaults).distinctBy { it.value.asString() }
            .joinToString(",") { it.value.asString() })
    }
}
