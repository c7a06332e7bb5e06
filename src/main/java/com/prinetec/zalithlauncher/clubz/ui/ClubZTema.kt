/*
 * Builds the Material 3 theme values for Club Z from the CZ palette: a dark color scheme, a
 * typography set and a helper that returns the stepped shape used for chips. The scheme and
 * typography are top-level vals, so they are created once and can be handed straight to a theme.
 */
package com.prinetec.zalithlauncher.clubz.ui

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Roles with a CZ counterpart reuse it, so background, surface and surfaceDim all equal fondo. The
 * other roles are literal colors. surfaceContainerLow repeats CZ.panel's value as a literal, so
 * changing panel does not update it.
 */
val clubZEsquema: ColorScheme = darkColorScheme(
    primary = CZ.acento,
    onPrimary = CZ.sobreAcento,
    primaryContainer = Color(0xFF2E4A0E),
    onPrimaryContainer = Color(0xFFD9FFB0),
    inversePrimary = CZ.acentoOsc,
    secondary = Color(0xFFC59BFF),
    onSecondary = Color(0xFF2A0866),
    secondaryContainer = Color(0xFF3A1C6E),
    onSecondaryContainer = Color(0xFFEBDDFF),
    tertiary = Color(0xFFFFB86B),
    onTertiary = Color(0xFF3D2000),
    tertiaryContainer = Color(0xFF5A3410),
    onTertiaryContainer = Color(0xFFFFDDB8),
    background = CZ.fondo,
    onBackground = CZ.texto,
    surface = CZ.fondo,
    onSurface = CZ.texto,
    surfaceVariant = Color(0xFF2A1A47),
    onSurfaceVariant = CZ.tenue,
    surfaceTint = CZ.acento,
    inverseSurface = CZ.texto,
    inverseOnSurface = CZ.fondo,
    error = CZ.peligro,
    onError = Color(0xFF3B0A04),
    errorContainer = Color(0xFF6B1E14),
    onErrorContainer = Color(0xFFFFDAD4),
    outline = Color(0xFF6E5A92),
    outlineVariant = Color(0xFF3B2A5C),
    scrim = Color(0xFF000000),
    surfaceBright = Color(0xFF2C1A4E),
    surfaceDim = CZ.fondo,
    surfaceContainerLowest = Color(0xFF090216),
    surfaceContainerLow = Color(0xFF140829),
    surfaceContainer = Color(0xFF1A0C33),
    surfaceContainerHigh = Color(0xFF22123F),
    surfaceContainerHighest = Color(0xFF2A1A4B)
)

/**
 * Capa tipográfica: familia chakra en TODOS los roles.
 * Preserva los tamaños por defecto de Material 3; los títulos y labelLarge
 * además llevan peso negrita o seminegrita.
 */
val clubZTipografia: Typography = Typography().run {
    // This local helper swaps only the font family and keeps each default style's size, line
    // height and letter spacing.
    fun TextStyle.cz() = copy(fontFamily = CZ.chakra)
    // For titles and labelLarge, the weight copy runs after cz(), which overrides the default
    // weight while keeping chakra.
    Typography(
        displayLarge = displayLarge.cz(),
        displayMedium = displayMedium.cz(),
        displaySmall = displaySmall.cz(),
        headlineLarge = headlineLarge.cz(),
        headlineMedium = headlineMedium.cz(),
        headlineSmall = headlineSmall.cz(),
        titleLarge = titleLarge.cz().copy(fontWeight = FontWeight.Bold),
        titleMedium = titleMedium.cz().copy(fontWeight = FontWeight.SemiBold),
        titleSmall = titleSmall.cz().copy(fontWeight = FontWeight.SemiBold),
        bodyLarge = bodyLarge.cz(),
        bodyMedium = bodyMedium.cz(),
        bodySmall = bodySmall.cz(),
        labelLarge = labelLarge.cz().copy(fontWeight = FontWeight.SemiBold),
        labelMedium = labelMedium.cz(),
        labelSmall = labelSmall.cz()
    )
}

/**
 * Returns a PixelShape with step paso. The default is 4dp, while ClubZMarca passes 2dp for its
 * chip.
 */
fun pixelShape(paso: Dp = 4.dp): Shape = PixelShape(paso)
