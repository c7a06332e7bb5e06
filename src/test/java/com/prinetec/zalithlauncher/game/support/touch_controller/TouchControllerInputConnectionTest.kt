/*
 * Drives TouchControllerInputConnection the way an input method does and checks the TextInputState
 * it keeps and reports. Each state passed to onStateChanged is appended to reported, and a batch
 * edit holds reports back until it ends. Enter keys and newlines in committed text go to
 * GameStandIn as key events instead of into the text.
 */
package com.prinetec.zalithlauncher.game.support.touch_controller

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import org.robolectric.RuntimeEnvironment
import com.prinetec.zalithlauncher.game.standin.GameStandIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import top.fifthlight.touchcontroller.proxy.message.input.TextInputState
import top.fifthlight.touchcontroller.proxy.message.input.TextRange

@RunWith(RobolectricTestRunner::class)
class TouchControllerInputConnectionTest {
    private val context = RuntimeEnvironment.getApplication() as Context
    /**
     * JUnit makes a new test object for each test, so this list starts empty in every test.
     */
    private val reported = mutableListOf<TextInputState>()

    /**
     * Dispatchers.Unconfined runs launched work at once on the calling thread up to its first
     * suspension, so reports have landed before the next assertion.
     */
    private fun connection(text: String) = TouchControllerInputConnection(
        scope = CoroutineScope(Dispatchers.Unconfined),
        view = View(context),
        inputMethodManager = context.getSystemService(InputMethodManager::class.java)!!,
        initialState = TextInputState(text),
        onStateChanged = { reported += it },
        cursorRect = MutableStateFlow(null),
        inputAreaRect = MutableStateFlow(null)
    )

    @Test
    fun editsInsertReplaceSelectionAndDelete() {
        val connection = connection("hello")
        // Selects "el", the characters from 1 to 3 in "hello".
        connection.setSelection(1, 3)
        // The committed text replaces the selection: "h" + "EY" + "lo" is "hEYlo", and the cursor
        // collapses to 3, just after the insert.
        connection.commitText("EY", 1)
        assertEquals(TextInputState("hEYlo", TextRange.EMPTY, TextRange(3)), connection.state)
        // From cursor 3 this removes two characters before ("EY") and one after ("l"), leaving
        // "ho" with the cursor at 1.
        connection.deleteSurroundingText(2, 1)
        assertEquals("ho", connection.state.text)
        assertEquals(TextRange(1), connection.state.selection)
        // DEL removes the "h" before cursor 1, leaving "o" with the cursor at 0.
        connection.sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        assertEquals(TextInputState("o", TextRange.EMPTY, TextRange(0)), connection.state)
        assertEquals(connection.state, reported.last())
    }

    @Test
    fun cutAndPasteFromTheMenuReachTheGame() {
        val connection = connection("hello")
        // Selects "he"; cut removes it and leaves the cursor at 0, and paste puts it back and
        // moves the cursor to 2.
        connection.setSelection(0, 2)
        connection.performContextMenuAction(android.R.id.cut)
        assertEquals(TextInputState("llo", TextRange.EMPTY, TextRange(0)), reported.last())
        connection.performContextMenuAction(android.R.id.paste)
        assertEquals(TextInputState("hello", TextRange.EMPTY, TextRange(2)), reported.last())
    }

    @Test
    fun newlineAndEnterKeyGoToTheGameNotTheText() {
        val connection = connection("")
        // The newline is dropped from the text and sent as an Enter press, so "a\nb" leaves "ab".
        connection.commitText("a\nb", 1)
        connection.sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        connection.sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        assertEquals("ab", connection.state.text)
        // Only key-down events with keycode 257 count: one from the newline and one from the ENTER
        // down; the up event adds none.
        val enters = GameStandIn.events.count { it is GameStandIn.Event.Key && it.keycode == 257 && it.isDown }
        assertEquals(2, enters)
    }

    @Test
    fun batchEditReportsOnceAtTheEnd() {
        val connection = connection("x")
        // Two commits inside the batch; nothing is reported until endBatchEdit, which reports the
        // final "xyz" once.
        connection.beginBatchEdit()
        connection.commitText("y", 1)
        connection.commitText("z", 1)
        assertEquals(0, reported.size)
        connection.endBatchEdit()
        assertEquals(listOf(TextInputState("xyz", TextRange.EMPTY, TextRange(3))), reported)
    }
}
