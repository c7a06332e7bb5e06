/*
 * Drives RendererConfigDialog for MobileGluesRenderer over a temporary version folder and checks
 * which store its edits reach. The dialog is composed only while open is true, and its close
 * callback sets open to false, so setting open again brings it back as a new dialog. After each
 * step the test reads values through a new VersionRendererConfigStore for the folder and through
 * GlobalRendererConfigStore.
 */
package com.prinetec.zalithlauncher.ui.screens.content.settings

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.prinetec.zalithlauncher.ComposeSemantics
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.game.renderer.config.ConfigScalar
import com.prinetec.zalithlauncher.game.renderer.config.GlobalRendererConfigStore
import com.prinetec.zalithlauncher.game.renderer.config.VersionRendererConfigStore
import com.prinetec.zalithlauncher.game.renderer.renderers.MobileGluesRenderer
import com.prinetec.zalithlauncher.ui.theme.LauncherTheme
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RendererConfigDialogTest {
    @get:Rule
    val tmp = TemporaryFolder()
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
    fun versionDialogSavesOnCloseAndResetsToGlobal() {
        // TemporaryFolder gives each test a new folder, so the version store has no sfpewLayer
        // value before the click.
        val version = tmp.newFolder("1.21")
        val id = MobileGluesRenderer.uniqueIdentifier
        val activity = controller.setup().get()
        var open by mutableStateOf(true)
        activity.setContent {
            LauncherTheme {
                if (open) RendererConfigDialog(MobileGluesRenderer, version) { open = false }
            }
        }
        val sfpew = activity.getString(R.string.renderer_config_mg_sfpew_title)
        // The option's title may not be present on the first frame, so the test waits for it
        // before clicking.
        ui.waitUntil { ui.exists(sfpew) }

        // Edits stay in memory until the dialog closes
        ui.click(sfpew)
        assertNull(VersionRendererConfigStore(version).getValue(id, "sfpewLayer"))
        ui.click(activity.getString(R.string.generic_done))
        // Done closes the dialog and writes the toggled value, false, to the version's store only;
        // the global store stays unset.
        assertEquals(ConfigScalar.BooleanValue(false), VersionRendererConfigStore(version).getValue(id, "sfpewLayer"))
        assertNull(GlobalRendererConfigStore.getValue(id, "sfpewLayer"))

        open = true
        ui.waitUntil { ui.exists(sfpew) }
        // Reset to global needs a confirmation, and confirming removes the version's own value, so
        // the store again reports none.
        ui.click(activity.getString(R.string.versions_config_renderer_reset_global))
        ui.click(activity.getString(R.string.generic_confirm))
        assertNull(VersionRendererConfigStore(version).getValue(id, "sfpewLayer"))
    }
}
