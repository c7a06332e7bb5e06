/*
 * Lists the two orientations a GuideLine can carry.
 */
package com.prinetec.layer_controller.utils.snap

internal enum class LineDirection { Vertical, Horizontal }
