package com.prinetec.petlib

/**
 * Camera projection mode.
 * - [Ortho.zoom]: size of the orthographic volume.
 * - [Perspective.fov]: field of view.
 */
sealed interface PetCameraMode {
    /**
     * Data classes, so two modes are equal when their zoom or fov match.
     */
    data class Ortho(val zoom: Float) : PetCameraMode
    data class Perspective(val fov: Float) : PetCameraMode
}
