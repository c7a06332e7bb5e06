/*
 * Holds one meteor's five float parameters as an immutable data value.
 */
package com.prinetec.zalithlauncher.ui.components

internal data class LapisMeteorSpec(
    val duration: Float,
    val phase: Float,
    val scale: Float,
    val tailLength: Float,
    val pathOffset: Float
)
