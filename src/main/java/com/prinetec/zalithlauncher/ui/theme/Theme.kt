package com.prinetec.zalithlauncher.ui.theme

import android.content.Context
import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalContext
import com.prinetec.zalithlauncher.setting.LauncherSettings
import com.prinetec.zalithlauncher.setting.enums.DarkMode
import com.prinetec.zalithlauncher.viewmodel.backgroundVisible

/**
 * The launcher's theme: the colour theme and dark mode chosen in [LauncherSettings], with
 * Material's default typography and shapes.
 */
@Composable
fun LauncherTheme(content: @Composable () -> Unit) {
    val darkTheme = when (LauncherSettings.launcherDarkMode.state) {
        DarkMode.FollowSystem -> isSystemInDarkTheme()
        DarkMode.Light -> false
        DarkMode.Dark -> true
    }
    val type = LauncherSettings.launcherColorTheme.state
    val customColor = LauncherSettings.launcherCustomColor.state
    val context = LocalContext.current
    val colorScheme = remember(type, darkTheme, customColor) {
        launcherColorScheme(context, type, darkTheme, Color(customColor))
    }
    MaterialTheme(colorScheme = colorScheme, content = content)
}

/**
 * The scheme of [type]. DYNAMIC takes the system's colours from Android 12 on and falls back to
 * the first palette before it; CUSTOM builds the primary roles from [customColor].
 */
fun launcherColorScheme(
    context: Context,
    type: ColorThemeType,
    darkTheme: Boolean,
    customColor: Color
): ColorScheme = when {
    type == ColorThemeType.DYNAMIC && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ->
        if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
    type == ColorThemeType.CUSTOM -> customColorScheme(customColor, darkTheme)
    darkTheme -> darkScheme(type)
    else -> lightScheme(type)
}

private fun lightScheme(type: ColorThemeType) = lightColorScheme(
    primary = primaryLight.of(type),
    onPrimary = onPrimaryLight.of(type),
    primaryContainer = primaryContainerLight.of(type),
    onPrimaryContainer = onPrimaryContainerLight.of(type),
    inversePrimary = inversePrimaryLight.of(type),
    secondary = secondaryLight.of(type),
    onSecondary = onSecondaryLight.of(type),
    secondaryContainer = secondaryContainerLight.of(type),
    onSecondaryContainer = onSecondaryContainerLight.of(type),
    tertiary = tertiaryLight.of(type),
    onTertiary = onTertiaryLight.of(type),
    tertiaryContainer = tertiaryContainerLight.of(type),
    onTertiaryContainer = onTertiaryContainerLight.of(type),
    background = backgroundLight.of(type),
    onBackground = onBackgroundLight.of(type),
    surface = surfaceLight.of(type),
    onSurface = onSurfaceLight.of(type),
    surfaceVariant = surfaceVariantLight.of(type),
    onSurfaceVariant = onSurfaceVariantLight.of(type),
    surfaceTint = primaryLight.of(type),
    inverseSurface = inverseSurfaceLight.of(type),
    inverseOnSurface = inverseOnSurfaceLight.of(type),
    error = errorLight.of(type),
    onError = onErrorLight.of(type),
    errorContainer = errorContainerLight.of(type),
    onErrorContainer = onErrorContainerLight.of(type),
    outline = outlineLight.of(type),
    outlineVariant = outlineVariantLight.of(type),
    scrim = scrimLight.of(type),
    surfaceBright = surfaceBrightLight.of(type),
    surfaceContainer = surfaceContainerLight.of(type),
    surfaceContainerHigh = surfaceContainerHighLight.of(type),
    surfaceContainerHighest = surfaceContainerHighestLight.of(type),
    surfaceContainerLow = surfaceContainerLowLight.of(type),
    surfaceContainerLowest = surfaceContainerLowestLight.of(type),
    surfaceDim = surfaceDimLight.of(type)
)

private fun darkScheme(type: ColorThemeType) = darkColorScheme(
    primary = primaryDark.of(type),
    onPrimary = onPrimaryDark.of(type),
    primaryContainer = primaryContainerDark.of(type),
    onPrimaryContainer = onPrimaryContainerDark.of(type),
    inversePrimary = inversePrimaryDark.of(type),
    secondary = secondaryDark.of(type),
    onSecondary = onSecondaryDark.of(type),
    secondaryContainer = secondaryContainerDark.of(type),
    onSecondaryContainer = onSecondaryContainerDark.of(type),
    tertiary = tertiaryDark.of(type),
    onTertiary = onTertiaryDark.of(type),
    tertiaryContainer = tertiaryContainerDark.of(type),
    onTertiaryContainer = onTertiaryContainerDark.of(type),
    background = backgroundDark.of(type),
    onBackground = onBackgroundDark.of(type),
    surface = surfaceDark.of(type),
    onSurface = onSurfaceDark.of(type),
    surfaceVariant = surfaceVariantDark.of(type),
    onSurfaceVariant = onSurfaceVariantDark.of(type),
    surfaceTint = primaryDark.of(type),
    inverseSurface = inverseSurfaceDark.of(type),
    inverseOnSurface = inverseOnSurfaceDark.of(type),
    error = errorDark.of(type),
    onError = onErrorDark.of(type),
    errorContainer = errorContainerDark.of(type),
    onErrorContainer = onErrorContainerDark.of(type),
    outline = outlineDark.of(type),
    outlineVariant = outlineVariantDark.of(type),
    scrim = scrimDark.of(type),
    surfaceBright = surfaceBrightDark.of(type),
    surfaceContainer = surfaceContainerDark.of(type),
    surfaceContainerHigh = surfaceContainerHighDark.of(type),
    surfaceContainerHighest = surfaceContainerHighestDark.of(type),
    surfaceContainerLow = surfaceContainerLowDark.of(type),
    surfaceContainerLowest = surfaceContainerLowestDark.of(type),
    surfaceDim = surfaceDimDark.of(type)
)

/**
 * The first palette's scheme with its primary roles built from [seed]: the seed itself as primary
 * in the light scheme, a lighter tint of it in the dark one, and containers mixed towards white
 * or black so text on them keeps its contrast.
 */
private fun customColorScheme(seed: Color, darkTheme: Boolean): ColorScheme {
    val base = if (darkTheme) darkScheme(ColorThemeType.CUSTOM) else lightScheme(ColorThemeType.CUSTOM)
    val primary = if (darkTheme) lerp(seed, Color.White, 0.5f) else seed
    val container = if (darkTheme) lerp(seed, Color.Black, 0.4f) else lerp(seed, Color.White, 0.7f)
    return base.copy(
        primary = primary,
        onPrimary = contentColorOn(primary),
        primaryContainer = container,
        onPrimaryContainer = contentColorOn(container),
        inversePrimary = if (darkTheme) seed else lerp(seed, Color.White, 0.5f),
        surfaceTint = primary
    )
}

/** Near-black on light colours, white on dark ones. */
private fun contentColorOn(color: Color): Color =
    if (color.luminance() > 0.4f) Color(0xFF1A1A1A) else Color.White

/**
 * The colour of the launcher's cards. With [influencedByBackground], a card over a custom
 * background lets it show through as far as the background opacity setting allows.
 */
@Composable
fun cardColor(influencedByBackground: Boolean = true): Color =
    MaterialTheme.colorScheme.surfaceContainer.overBackground(influencedByBackground)

/** This colour with the background opacity setting's alpha while a custom background shows. */
@Composable
private fun Color.overBackground(influencedByBackground: Boolean): Color =
    if (influencedByBackground && backgroundVisible()) copy(alpha = LauncherSettings.launcherBackgroundOpacity.state / 100f) else this

/** The colour of text and icons on [cardColor]. */
@Composable
fun onCardColor(): Color = MaterialTheme.colorScheme.onSurface

/**
 * The colour of items laid on a card, one step above [cardColor]; [influencedByBackground] as
 * there.
 */
@Composable
fun itemColor(influencedByBackground: Boolean = true): Color =
    MaterialTheme.colorScheme.surfaceContainerHigh.overBackground(influencedByBackground)

/** The colour of text and icons on [itemColor]. */
@Composable
fun onItemColor(): Color = MaterialTheme.colorScheme.onSurface
