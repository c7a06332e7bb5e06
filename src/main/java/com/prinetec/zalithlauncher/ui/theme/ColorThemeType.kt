package com.prinetec.zalithlauncher.ui.theme

/**
 * The launcher's colour themes; DYNAMIC takes the system's colours (Android 12 and later), CUSTOM
 * one colour the user picks.
 */
enum class ColorThemeType {
    DYNAMIC,
    EMBERMIRE,
    VELVET_ROSE,
    MISTWAVE,
    GLACIER,
    VERDANTFIELD,
    URBAN_ASH,
    VERDANT_DAWN,
    CUSTOM
}
