/*
 * Gives each arm variant a fixed internal integer code.
 */
package com.prinetec.petlib

/** Player arm variant. */
enum class ArmModel(internal val code: Int) {
    Classic(0),
    Slim(1);

    companion object {
        /**
         * A null variant maps to -1, a code that neither Classic (0) nor Slim (1) uses.
         */
        fun codeOf(value: ArmModel?): Int = value?.code ?: -1
    }
}
