package com.prinetec.guide

/**
 * Controls centralized overlay behavior for platform back requests.
 */
enum class GuideBack {
    /**
     * Consume back without leaving the tour.
     */
    Block,

    /**
     * Finish the active tour.
     */
    Finish,
}
