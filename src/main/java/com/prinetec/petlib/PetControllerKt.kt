@file:JvmName("PetControllerKt")

package com.prinetec.petlib

/**
 * Frames requested sooner than this after the previous rendered frame are skipped.
 * 14_999_999 ns is just under 15 ms, about 66.7 frames per second.
 */
internal const val MIN_FRAME_INTERVAL_NANOS = 14_999_999L

/** Consecutive surface failures after which the surface is dropped and the frame loop stops. */
internal const val SURFACE_FAILURE_LIMIT = 10

internal const val TAG = "PetLib"

/** Wraps [angle] into [-π, π]. */
internal fun wrapPi(angle: Float): Float {
    val twoPi = Math.PI.toFloat() * 2
    // Kotlin's % keeps the dividend's sign, so a lies in (-2π, 2π). For example, 4.0 becomes 4.0 −
    // 6.283 = −2.283.
    val a = angle % twoPi
    return when {
        a > Math.PI.toFloat() -> a - twoPi
        a < -Math.PI.toFloat() -> a + twoPi
        else -> a
    }
}
