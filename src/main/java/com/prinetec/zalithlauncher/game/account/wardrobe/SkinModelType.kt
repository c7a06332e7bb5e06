package com.prinetec.zalithlauncher.game.account.wardrobe

/**
 * The player model a skin is drawn on.
 */
enum class SkinModelType {
    /** The classic model, with arms four pixels wide. */
    STEVE,
    /** The slim model, with arms three pixels wide. */
    ALEX
}
