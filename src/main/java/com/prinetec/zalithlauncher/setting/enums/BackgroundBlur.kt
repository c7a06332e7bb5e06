package com.prinetec.zalithlauncher.setting.enums

/**
 * Where the background blur is drawn: behind everything, or as glass under each card.
 */
enum class BackgroundBlur {
    Background,
    Foreground
}
