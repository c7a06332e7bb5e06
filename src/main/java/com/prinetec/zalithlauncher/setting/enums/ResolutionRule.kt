package com.prinetec.zalithlauncher.setting.enums

/**
 * How the game's resolution is set: as a percentage of the screen, or as a custom width and height.
 */
enum class ResolutionRule {
    PERCENTAGE,
    CUSTOM
}
