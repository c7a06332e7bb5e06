package com.prinetec.zalithlauncher.game.download.addon.platform

/**
 * The platforms add-ons are searched and downloaded from.
 */
enum class Platform {
    CURSEFORGE
}
