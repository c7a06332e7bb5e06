/*
 * Wraps an optional legacy joystick style for kotlinx serialization.
 */
package com.prinetec.layer_controller.data.legacy

import kotlinx.serialization.Serializable

/**
 * The null default lets decoding succeed when joystickStyle is missing from the input.
 */
@Serializable
data class LegacySpecial(
    val joystickStyle: LegacyJoystickStyle? = null
)
