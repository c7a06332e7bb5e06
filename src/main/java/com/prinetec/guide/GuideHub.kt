package com.prinetec.guide

/**
 * A single-owner gate that serializes multiple [GuideController]s onto one overlay.
 *
 * The first controller that activates becomes the active, owning guide; a second controller
 * attempting to [tryActivate] while one is already active is refused. When the owner finishes
 * ([deactivate]), the slot frees and the next request succeeds. This keeps only one tour on
 * screen at a time.
 */
object GuideHub {
    private var activeController: GuideController? = null

    fun tryActivate(controller: GuideController): Boolean {
        val active = activeController
        // The owner asking again always succeeds.
        if (active === controller) return true
        // An owner whose state is no longer Active does not block, so the slot is taken over.
        if (active != null && active.state.value is GuideState.Active) return false
        activeController = controller
        return true
    }

    fun deactivate(controller: GuideController) {
        // Calls from any controller other than the owner are ignored.
        if (activeController === controller) {
            activeController = null
        }
    }

    fun reset() {
        activeController = null
    }
}
