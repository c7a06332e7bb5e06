package com.prinetec.zalithlauncher.game.control

import androidx.compose.ui.graphics.Color
import com.prinetec.layer_controller.data.ButtonStyle
import com.prinetec.layer_controller.data.JoystickStyle
import com.prinetec.layer_controller.utils.loadJoystickStyle
import com.prinetec.zalithlauncher.awaitMainLooper
import com.prinetec.zalithlauncher.path.PathManager
import com.prinetec.zalithlauncher.ui.screens.main.control_editor.edit_joystick.SetBorderColor
import com.prinetec.zalithlauncher.ui.screens.main.control_editor.edit_joystick.SetJoystickColor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StyleCabinetStateTest {
    @Before
    fun setUp() {
        PathManager.init(RuntimeEnvironment.getApplication())
        PathManager.DIR_CONTROL_LAYOUTS.deleteRecursively()
    }

    @Test
    fun favoritedStylesAreSavedAsFilesAndListedAfterAReload() {
        val cabinet = StyleCabinetState()
        val results = mutableListOf<Boolean>()
        cabinet.favorite(ButtonStyle(name = "Round")) { results += it }
        cabinet.favorite(JoystickStyle(name = "Stick")) { results += it }
        // The results come back on the main looper.
        awaitMainLooper { results.size == 2 }
        assertEquals(listOf(true, true), results)

        val reloaded = StyleCabinetState().apply { load() }
        awaitMainLooper { reloaded.items.value.size == 2 }
        val (button, joystick) = reloaded.items.value
        assertEquals("Round" to "Stick", button.name to joystick.name)
        assertTrue(button is CabinetStyleItem.Button && button.file.isFile)
        assertTrue(joystick is CabinetStyleItem.Joystick && joystick.file.isFile)
    }

    @Test
    fun aSavedIdReportsTheConflictOnlyForItsKind() {
        val cabinet = StyleCabinetState()
        val style = ButtonStyle(name = "Round")
        assertFalse(cabinet.exists(isJoystick = false, uuid = style.uuid))
        cabinet.favorite(style)
        awaitMainLooper { cabinet.items.value.isNotEmpty() }

        assertTrue(cabinet.exists(isJoystick = false, uuid = style.uuid))
        assertFalse(cabinet.exists(isJoystick = true, uuid = style.uuid))
    }

    @Test
    fun deleteRemovesTheFileAndTheItem() {
        val cabinet = StyleCabinetState()
        cabinet.favorite(JoystickStyle(name = "Stick"))
        awaitMainLooper { cabinet.items.value.isNotEmpty() }
        val item = cabinet.items.value.single()

        cabinet.delete(item)
        awaitMainLooper { cabinet.items.value.isEmpty() }
        assertFalse(item.file.exists())
    }

    @Test
    fun joystickColoursSetThroughTheSettersAreKeptInTheSavedStyle() {
        val cabinet = StyleCabinetState()
        cabinet.favorite(JoystickStyle(name = "Stick"))
        awaitMainLooper { cabinet.items.value.isNotEmpty() }
        val item = cabinet.items.value.single() as CabinetStyleItem.Joystick

        SetJoystickColor(item.style.lightStyle)(Color.Red)
        SetBorderColor(item.style.darkStyle)(Color.Blue)
        cabinet.save(item)
        awaitMainLooper { loadJoystickStyle(item.file).lightStyle.joystickColor == Color.Red }
        assertEquals(Color.Blue, loadJoystickStyle(item.file).darkStyle.borderColor)
    }
}
