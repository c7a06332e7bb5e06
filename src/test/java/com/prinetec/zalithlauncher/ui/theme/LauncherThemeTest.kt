/*
 * Checks the colour schemes LauncherTheme builds from the saved theme type, dark mode and custom
 * colour. Before each test one activity shows LauncherTheme, and each composition copies
 * MaterialTheme.colorScheme into scheme. choose saves the settings, then lets the main looper run
 * so the theme recomposes before scheme is read. Expected colours come from per-palette tables
 * such as primaryLight, looked up with of.
 */
package com.prinetec.zalithlauncher.ui.theme

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.prinetec.zalithlauncher.setting.LauncherSettings
import com.prinetec.zalithlauncher.setting.enums.DarkMode
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LauncherThemeTest {
    private var scheme: ColorScheme? = null

    @Before
    fun showTheme() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { LauncherTheme { scheme = MaterialTheme.colorScheme } }
    }

    private fun choose(type: ColorThemeType, mode: DarkMode): ColorScheme {
        LauncherSettings.launcherColorTheme.save(type)
        LauncherSettings.launcherDarkMode.save(mode)
        // Three 50 ms steps let the saved settings reach the composition; a read taken before the
        // recomposition would return the previous scheme.
        repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
        return scheme!!
    }

    @Test
    fun eachPaletteBuildsItsLightAndDarkScheme() {
        // DYNAMIC and CUSTOM have no fixed table entries, so only the remaining palettes are
        // compared; the count fails if a palette is added or removed.
        val palettes = ColorThemeType.entries - ColorThemeType.DYNAMIC - ColorThemeType.CUSTOM
        assertEquals(7, palettes.size)
        for (type in palettes) {
            val light = choose(type, DarkMode.Light)
            assertEquals(type.name, primaryLight.of(type), light.primary)
            assertEquals(type.name, surfaceContainerHighestLight.of(type), light.surfaceContainerHighest)
            val dark = choose(type, DarkMode.Dark)
            assertEquals(type.name, primaryDark.of(type), dark.primary)
            assertEquals(type.name, onSurfaceDark.of(type), dark.onSurface)
        }
    }

    @Test
    fun customThemeTakesItsPrimaryFromTheChosenColour() {
        val chosen = Color(0xFF2255CC)
        LauncherSettings.launcherCustomColor.save(chosen.toArgb())
        val light = choose(ColorThemeType.CUSTOM, DarkMode.Light)
        assertEquals(chosen, light.primary)
        assertEquals(Color.White, light.onPrimary)
        // The rest of the scheme is the first palette's
        assertEquals(surfaceLight.embermire, light.surface)
    }
}
