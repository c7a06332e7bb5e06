/*
 * One scored position: side, x and y, plus its overlap, out and distance.
 */
package com.prinetec.guide

internal data class Evaluated(
    val side: GuideSide,
    val x: Float,
    val y: Float,
    val overlap: Float,
    val out: Float,
    val distance: Double,
)
