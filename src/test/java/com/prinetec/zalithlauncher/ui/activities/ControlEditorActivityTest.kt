/*
 * Saves one joystick style in the styles folder, starts ControlEditorActivity, waits for its style
 * cabinet to list that style, then opens the cabinet and takes a screenshot. The load does not run
 * on the main thread, so the test polls, draining the main looper on each round.
 */
package com.prinetec.zalithlauncher.ui.activities

import android.os.Looper
import com.prinetec.layer_controller.data.JoystickStyle
import com.prinetec.zalithlauncher.AppStartRunner
import com.prinetec.layer_controller.utils.saveToStyleFile
import com.prinetec.zalithlauncher.path.PathManager
import com.prinetec.zalithlauncher.ui.screens.main.control_editor.EditorOperation
import com.prinetec.zalithlauncher.ui.screens.main.control_editor.style_cabinet.OpenCabinetSource
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ControlEditorActivityTest {
    @Test
    fun theEditorOpensItsCabinetWithTheSavedStyles() {
        // PathManager has to be set up before DIR_CONTROL_LAYOUTS gives the style file's folder.
        PathManager.init(RuntimeEnvironment.getApplication())
        runBlocking { JoystickStyle(name = "Stick").saveToStyleFile(File(PathManager.DIR_CONTROL_LAYOUTS, "styles/joystick")) }
        val activity = Robolectric.buildActivity(ControlEditorActivity::class.java).setup().get()
        // The cabinet loads on the IO dispatcher.
        for (i in 1..200) {
            // Runs main-looper work posted once the load finishes; the sleep gives the loading
            // thread time, for at most 200 rounds of 20 ms, about 4 seconds.
            shadowOf(Looper.getMainLooper()).idle()
            if (activity.styles.cabinet.items.value.isNotEmpty()) break
            Thread.sleep(20)
        }
        assertEquals(listOf("Stick"), activity.styles.cabinet.items.value.map { it.name })

        // Opening the cabinet as from the menu, then idling before the screenshot named
        // "control_editor_cabinet".
        activity.styles.operation = EditorOperation.OpenStyleCabinet(OpenCabinetSource.Menu)
        AppStartRunner.idle()
        AppStartRunner.screenshot(activity, "control_editor_cabinet")
    }
}
