/*
 * Pairs a guide line's orientation with the one coordinate that positions it.
 */
package com.prinetec.layer_controller.utils.snap

internal data class GuideLine(
    val direction: LineDirection,
    val coordinate: Float
)
