package com.prinetec.zalithlauncher.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * One colour role of the scheme in each of the seven built-in palettes; the slot names are the
 * palettes' own, in the order of [ColorThemeType]'s palette entries.
 */
data class ColorTheme(
    val embermire: Color,
    val velvetRose: Color,
    val mistwave: Color,
    val glacier: Color,
    val verdantfield: Color,
    val urbanAsh: Color,
    val verdantDawn: Color
) {
    /**
     * The colour of [type]'s palette. DYNAMIC and CUSTOM have no table of their own and read the
     * first palette, which their schemes start from.
     */
    fun of(type: ColorThemeType): Color = when (type) {
        ColorThemeType.DYNAMIC, ColorThemeType.CUSTOM, ColorThemeType.EMBERMIRE -> embermire
        ColorThemeType.VELVET_ROSE -> velvetRose
        ColorThemeType.MISTWAVE -> mistwave
        ColorThemeType.GLACIER -> glacier
        ColorThemeType.VERDANTFIELD -> verdantfield
        ColorThemeType.URBAN_ASH -> urbanAsh
        ColorThemeType.VERDANT_DAWN -> verdantDawn
    }
}
