package com.prinetec.zalithlauncher.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * One colour role of the scheme in each of the seven built-in palettes; the slot names are the
 * palettes' own, in the order of [ColorThemeType]'s palette entries.
 */
data class ColorTheme(
    val default: Color,
    val mediumContrast: Color,
    val highContrast: Color,
    val highContrastSurface: Color,
    val edit_default: Color,
    val edit_mediumContrast: Color,
    val edit_highContrast: Color
) {
    /**
     * The colour of [type]'s palette. DYNAMIC and CUSTOM have no table of their own and read the
     * first palette, which their schemes start from.
     */
    fun of(type: ColorThemeType): Color = when (type) {
        ColorThemeType.DYNAMIC, ColorThemeType.CUSTOM, ColorThemeType.EMBERMIRE -> default
        ColorThemeType.VELVET_ROSE -> mediumContrast
        ColorThemeType.MISTWAVE -> highContrast
        ColorThemeType.GLACIER -> highContrastSurface
        ColorThemeType.VERDANTFIELD -> edit_default
        ColorThemeType.URBAN_ASH -> edit_mediumContrast
        ColorThemeType.VERDANT_DAWN -> edit_highContrast
    }
}
