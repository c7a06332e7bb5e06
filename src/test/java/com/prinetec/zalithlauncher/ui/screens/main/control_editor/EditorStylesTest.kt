/*
 * Tests how EditorStyles reports and resolves clashes between the layout's button and joystick
 * styles and a StyleCabinetState. Before each test, PathManager is pointed at the sandbox app and
 * the control-layouts folder is deleted, so the cabinet starts empty. Cabinet items change
 * asynchronously after favorite or a conflict is resolved, so the tests wait on the main looper
 * until the item count changes. Clashes show up in the operation field, and resolving one sets the
 * operation back to the screen to return to.
 */
package com.prinetec.zalithlauncher.ui.screens.main.control_editor

import com.prinetec.zalithlauncher.awaitMainLooper
import com.prinetec.zalithlauncher.game.control.CabinetStyleItem
import com.prinetec.zalithlauncher.game.control.StyleCabinetState
import com.prinetec.zalithlauncher.path.PathManager
import com.prinetec.zalithlauncher.ui.screens.main.control_editor.style_cabinet.OpenCabinetSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EditorStylesTest {
    private lateinit var styles: EditorStyles

    @Before
    fun setUp() {
        PathManager.init(RuntimeEnvironment.getApplication())
        PathManager.DIR_CONTROL_LAYOUTS.deleteRecursively()
        styles = EditorStyles(StyleCabinetState())
    }

    @Test
    fun favoritingAStyleWhoseIdIsSavedReportsTheConflictAndKeepsBothWhenAsked() {
        styles.createButtonStyle("Round")
        val style = styles.buttonStyles.single()
        styles.favorite(style)
        // The first favorite meets an empty cabinet and stores the style without a conflict.
        awaitMainLooper { styles.cabinet.items.value.size == 1 }

        styles.favorite(style)
        assertEquals(EditorOperation.FavoriteButtonStyleConflict(style), styles.operation)
        // Keeping both adds a second cabinet copy with a new uuid instead of replacing the saved
        // one.
        styles.resolveFavoriteConflict(overwrite = false)
        awaitMainLooper { styles.cabinet.items.value.size == 2 }
        val (first, second) = styles.cabinet.items.value.map { (it as CabinetStyleItem.Button).style.uuid }
        assertNotEquals(first, second)
        assertEquals(EditorOperation.OpenStyleList, styles.operation)
    }

    @Test
    fun addingACabinetStyleTheLayoutUsesReportsTheConflictAndOverwritesWhenAsked() {
        styles.createJoystickStyle("Stick")
        styles.favorite(styles.joystickStyles.single())
        awaitMainLooper { styles.cabinet.items.value.isNotEmpty() }
        val item = styles.cabinet.items.value.single() as CabinetStyleItem.Joystick
        // The cabinet copy is renamed so it differs from the joystick style already in the layout,
        // which addToLayout then reports as a conflict instead of adding.
        item.style.name = "Stick 2"

        assertFalse(styles.addToLayout(item, OpenCabinetSource.JoystickStyle))
        assertTrue(styles.operation is EditorOperation.AddToLayoutJoystickStyleConflict)
        // Overwriting replaces the layout's style with the cabinet copy, so the layout still has
        // one joystick style, now named Stick 2.
        styles.resolveAddToLayoutConflict(overwrite = true)
        assertEquals(listOf("Stick 2"), styles.joystickStyles.map { it.name })
        assertEquals(EditorOperation.OpenStyleCabinet(OpenCabinetSource.JoystickStyle), styles.operation)
    }
}
