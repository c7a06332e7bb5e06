package com.prinetec.zalithlauncher.game.account.wardrobe

/**
 * The player model a skin is drawn on.
 */
enum class SkinModelType {
    STEVE
}
