/*
 * Holds one feather's six float parameters as an immutable value with generated equality.
 */
package com.prinetec.zalithlauncher.ui.components

internal data class FeatherSpec(
    val x: Float,
    val duration: Float,
    val phase: Float,
    val sway: Float,
    val rotation: Float,
    val scale: Float
)
