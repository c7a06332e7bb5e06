/*
 * Walks the settings page of the launched app through ComposeSemantics. The test opens it from the
 * front, waits for the MobileGlues entry, runs the Vulkan check and expects the unsupported
 * message, then switches to the launcher tab. Finally it expects the control tab to start
 * ControlEditorActivity. Labels are read from string resources, so they follow the app's locale.
 */
package com.prinetec.zalithlauncher.ui.screens.content

import com.prinetec.zalithlauncher.AppStartRunner
import com.prinetec.zalithlauncher.ComposeSemantics
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.ZLApplication
import com.prinetec.zalithlauncher.ui.activities.ControlEditorActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsScreenTest {
    private val ui = ComposeSemantics()

    @After
    fun close() = ui.close()

    @Test
    fun settingsPageFromTheFrontShowsRenderersVulkanCheckLauncherTabAndOpensTheControlEditor() {
        val app = RuntimeEnvironment.getApplication() as ZLApplication
        val main = AppStartRunner.launch(app)
        ui.click(app.getString(R.string.generic_setting))
        ui.waitUntil { ui.exists("MobileGlues") }

        // The Vulkan check runs the native probe, which answers as a device without Vulkan
        ui.click(app.getString(R.string.generic_view))
        ui.waitUntil { ui.exists(app.getString(R.string.game_vulkan_check_unsupp)) }
        ui.click(app.getString(R.string.generic_close))

        ui.click(app.getString(R.string.settings_tab_launcher))
        ui.waitUntil { ui.exists(app.getString(R.string.settings_launcher_color_theme_title)) }

        // The control tab opens the control editor
        ui.click(app.getString(R.string.settings_tab_control))
        // Robolectric records started activities instead of launching them, so the next started
        // intent must name the editor class.
        assertEquals(ControlEditorActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }
}
