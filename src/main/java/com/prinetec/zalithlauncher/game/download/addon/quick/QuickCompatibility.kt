package com.prinetec.zalithlauncher.game.download.addon.quick

/**
 * Whether a project fits a game version, as far as its search data tells.
 */
enum class QuickCompatibility {
    COMPATIBLE,
    INCOMPATIBLE,
    /** The platform did not say enough to decide. */
    UNKNOWN
}
