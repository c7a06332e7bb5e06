/*
 * Checks the round trip of button and joystick styles through saveToStyleFile and the load
 * functions in a temporary folder. The first test compares the whole loaded objects with what was
 * saved, including a joystick style that was edited through ObservableJoystickStyle and then
 * packed. The second saves the same uuid twice and checks that only the newer file remains. The
 * third loads hand-written JSON that has an unknown field and a partial nested object.
 */
package com.prinetec.layer_controller.utils

import androidx.compose.ui.graphics.Color
import com.prinetec.layer_controller.data.ButtonStyle
import com.prinetec.layer_controller.data.ButtonStyleConfig
import com.prinetec.layer_controller.data.JoystickStyle
import com.prinetec.layer_controller.observable.ObservableJoystickStyle
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StyleFilesTest {
    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards, so one test's
     * files never reach another.
     */
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun savedStylesLoadBackEqual() = runBlocking {
        val dir = folder.newFolder("styles")
        val button = ButtonStyle(
            name = "Round",
            darkStyle = ButtonStyleConfig(alpha = 0.75f, backgroundColor = Color(0x80102030), borderWidth = 2, borderRadius = 8f)
        )
        // Edited through the editor's observable, as the style cabinet saves it.
        val joystick = ObservableJoystickStyle(JoystickStyle(name = "Stick")).apply {
            lightStyle.joystickColor = Color(0xFF336699)
            darkStyle.lockMarkColor = Color.Red
        }.pack()

        val buttonFile = button.saveToStyleFile(dir)
        val joystickFile = joystick.saveToStyleFile(dir)

        // The file is named after the style's uuid, which is why saving again under the same uuid
        // replaces it.
        assertEquals("${button.uuid}.json", buttonFile.name)
        assertEquals(button, loadButtonStyle(buttonFile))
        assertEquals(joystick, loadJoystickStyle(joystickFile))
        // The edited light colour must survive saving and loading, not only the packed object as a
        // whole.
        assertEquals(Color(0xFF336699), loadJoystickStyle(joystickFile).lightStyle.joystickColor)
    }

    @Test
    fun savingAgainReplacesTheFileAndLeavesNoTemporaryFile() = runBlocking {
        val dir = folder.newFolder("styles")
        val style = ButtonStyle(name = "First")
        style.saveToStyleFile(dir)
        // copy keeps the uuid, so both saves go to the same file name.
        val file = style.copy(name = "Second").saveToStyleFile(dir)

        assertEquals("Second", loadButtonStyle(file).name)
        // Exactly one entry is left in the folder, the replaced file, and no .tmp file sits beside
        // it.
        assertEquals(listOf(file.name), dir.list()!!.toList())
        assertFalse(dir.resolve("${file.name}.tmp").exists())
    }

    @Test
    fun unknownFieldsAreIgnoredAndMissingOnesTakeDefaults() {
        val file = folder.newFile("old.json")
        file.writeText("""{"name": "Old", "uuid": "u1", "future_field": 3, "light_style": {"alpha": 0.5}}""")

        val style = loadButtonStyle(file)

        // Fields missing from the JSON take ButtonStyle's defaults, light_style fills lightStyle
        // with only alpha set, and future_field changes nothing.
        assertEquals(ButtonStyle(name = "Old", uuid = "u1", lightStyle = ButtonStyleConfig(alpha = 0.5f)), style)
    }
}
