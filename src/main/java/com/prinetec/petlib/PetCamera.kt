package com.prinetec.petlib

/**
 * Immutable camera description.
 * - [target]: look-at point.
 * - [azimuth]/[elevation]: spherical position around the target.
 * - [distance]: radius from the target.
 */
data class PetCamera(
    val target: Triple<Float, Float, Float> = Triple(0f, 0.9375f, 0f),
    val azimuth: Float = 23.19859f,
    val elevation: Float = 16.83836f,
    val distance: Float = 5.0f,
    val mode: PetCameraMode = PetCameraMode.Ortho(zoom = 2.75f)
)
