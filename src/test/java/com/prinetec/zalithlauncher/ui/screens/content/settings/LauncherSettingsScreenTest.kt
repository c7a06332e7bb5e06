package com.prinetec.zalithlauncher.ui.screens.content.settings

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.graphics.Color
import com.prinetec.zalithlauncher.ComposeSemantics
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.setting.LauncherSettings
import com.prinetec.zalithlauncher.ui.theme.ColorThemeType
import com.prinetec.zalithlauncher.ui.theme.LauncherTheme
import com.prinetec.zalithlauncher.ui.theme.primaryLight
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LauncherSettingsScreenTest {
    private val ui = ComposeSemantics()

    private val controller = Robolectric.buildActivity(ComponentActivity::class.java)

    /**
     * Ends the composition, and its endless marquees with it, and lets the last frame run: a frame
     * left pending would keep Compose from asking for frames in the next test of this sandbox.
     */
    @After
    fun close() {
        controller.pause().stop().destroy()
        ui.idle()
        ui.close()
    }

    @Test
    fun chosenThemeColourChangesTheRunningTheme() {
        // Settings live on between tests in one sandbox: start from the default custom colour
        LauncherSettings.launcherCustomColor.save(0xFFA63A17.toInt())
        val activity = controller.setup().get()
        var primary = Color.Unspecified
        activity.setContent {
            LauncherTheme {
                primary = MaterialTheme.colorScheme.primary
                LauncherSettingsScreen()
            }
        }
        ui.idle()

        ui.click(activity.getString(R.string.theme_color_glacier))
        assertEquals(primaryLight.of(ColorThemeType.GLACIER), primary)

        // Custom: a colour typed as hex; an invalid one cannot be confirmed
        ui.click(activity.getString(R.string.generic_custom))
        ui.replaceText("#A63A17", "#12345")
        ui.click(activity.getString(R.string.generic_confirm))
        assertFalse(primary == Color(0xFF123456))
        ui.replaceText("#12345", "#123456")
        ui.click(activity.getString(R.string.generic_confirm))
        assertEquals(Color(0xFF123456), primary)
    }
}
