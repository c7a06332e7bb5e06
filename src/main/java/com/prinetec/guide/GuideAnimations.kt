package com.prinetec.guide

/**
 * Configures the animation of tour transitions.
 *
 * [spatialSpring] drives movement (the spotlight hole moving between targets, the tooltip
 * entering/exiting); [fadeSpring] drives surface alpha. Both default to expressive springs.
 *
 * [enabled] turns all of it off at once. Use [Companion.None] or pass [enabled] `false` when
 * motion should be suppressed.
 */
class GuideAnimations(
    /** Whether motion and alpha transitions are enabled. Defaults to true. */
    val enabled: Boolean = true,
    /** Movement spring: hole travel, tooltip enter/exit placement. Defaults to an expressive spring. */
    val spatialSpring: GuideSpring = GuideDefaults.expressiveSpatial,
    /** Alpha spring: surface fades. Defaults to an expressive spring. */
    val fadeSpring: GuideSpring = GuideDefaults.expressiveFade,
) {
    /**
     * Shared instances. None keeps the default springs, so only enabled differs from Default. This
     * is not a data class, so two instances are equal only when they are the same object.
     */
    companion object {
        /** Expressive springs for both movement and alpha (the library default). */
        val Default: GuideAnimations = GuideAnimations()

        /**
         * All motion disabled.
         */
        val None: GuideAnimations = GuideAnimations(enabled = false)
    }
}
