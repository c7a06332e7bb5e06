/*
 * Wraps a renderer config value as a string, int, double or boolean, each giving a display string
 * through asString and a matching JSON primitive through toJson.
 */
package com.prinetec.zalithlauncher.game.renderer.config

import kotlinx.serialization.json.JsonPrimitive

/**
 * A scalar value used by renderer configurations.
 */
sealed interface ConfigScalar {
    fun asString(): String

    fun toJson(): JsonPrimitive

    data class StringValue(val value: String) : ConfigScalar {
        override fun asString(): String = value
        override fun toJson(): JsonPrimitive = JsonPrimitive(value)
    }

    /**
     * Groups the int and double variants so a when branch can match either number with one type
     * check.
     */
    sealed interface NumberValue : ConfigScalar

    data class IntValue(val value: Int) : NumberValue {
        override fun asString(): String = value.toString()
        override fun toJson(): JsonPrimitive = JsonPrimitive(value)
    }

    data class DoubleValue(val value: Double) : NumberValue {
        /**
         * Kotlin's Double formatting keeps the decimal point, so 2.0 becomes "2.0".
         */
        override fun asString(): String = value.toString()
        override fun toJson(): JsonPrimitive = JsonPrimitive(value)
    }

    data class BooleanValue(val value: Boolean) : ConfigScalar {
        override fun asString(): String = value.toString()
        override fun toJson(): JsonPrimitive = JsonPrimitive(value)
    }
}
