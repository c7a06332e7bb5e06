/*
 * Implements an Android InputConnection that keeps a TextInputState (text, selection and
 * composition ranges) so a soft keyboard can edit text held outside a normal text view. IME edits
 * go through the private updateState(updater), which swaps in a new state, reports the selection
 * and extracted text to InputMethodManager, and passes the result to onStateChanged. States from
 * outside arrive through the public updateState(newState), which restarts input when the text
 * differs. While a batch edit is open, refreshes and callbacks are held back until the depth
 * returns to zero. Newlines and keys with no character go to LWJGLCharSender instead of the text,
 * and a coroutine started in init sends cursor geometry to the IME.
 */
package com.prinetec.zalithlauncher.game.support.touch_controller

import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.RectF
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.CompletionInfo
import android.view.inputmethod.CorrectionInfo
import android.view.inputmethod.CursorAnchorInfo
import android.view.inputmethod.EditorBoundsInfo
import android.view.inputmethod.ExtractedText
import android.view.inputmethod.ExtractedTextRequest
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputContentInfo
import android.view.inputmethod.InputMethodManager

import androidx.compose.ui.unit.IntRect
import androidx.core.content.ContextCompat

import com.prinetec.zalithlauncher.game.input.LWJGLCharSender

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

import top.fifthlight.touchcontroller.proxy.message.input.TextInputState
import top.fifthlight.touchcontroller.proxy.message.input.TextRange
import top.fifthlight.touchcontroller.proxy.message.input.doArrowLeft
import top.fifthlight.touchcontroller.proxy.message.input.doArrowRight
import top.fifthlight.touchcontroller.proxy.message.input.doBackspace
import top.fifthlight.touchcontroller.proxy.message.input.doDelete
import top.fifthlight.touchcontroller.proxy.message.input.doShiftLeft
import top.fifthlight.touchcontroller.proxy.message.input.doShiftRight
import top.fifthlight.touchcontroller.proxy.message.input.getCompositionText
import top.fifthlight.touchcontroller.proxy.message.input.getSelectionText

internal class TouchControllerInputConnection(
    scope: CoroutineScope,
    private val view: View,
    private val inputMethodManager: InputMethodManager,
    initialState: TextInputState,
    private val onStateChanged: (TextInputState) -> Unit,
    private val cursorRect: StateFlow<IntRect?>,
    private val inputAreaRect: StateFlow<IntRect?>
) : InputConnection {

    /**
     * The current snapshot. Every edit replaces it with a new TextInputState. Outside code can
     * read it, but only this class sets it.
     */
    var state = initialState
        private set

    /**
     * Nesting count of beginBatchEdit calls. While it is above zero, IME edits still change state
     * but skip refreshState and onStateChanged.
     */
    private var batchEditDepth = 0
    /**
     * Only the latest outside state received during a batch is kept. Earlier ones are overwritten,
     * and endBatchEdit applies this one.
     */
    private var delayedNewStateByBatchEdit: TextInputState? = null
    /**
     * Token 0 is tracked by this flag because extractTextToken uses null to mean "no token". Both
     * can be active, and reportFullscreenMode clears both.
     */
    private var hasZeroExtractToken = false
    private var extractTextToken: Int? = null
    /**
     * Resolved on first clipboard use. The service lookup can return null, so every use goes
     * through a safe call.
     */
    private val clipboardManager by lazy {
        ContextCompat.getSystemService(view.context, ClipboardManager::class.java)
    }

    private fun TextRange.isEmpty() = length == 0

    /**
     * Both ends must lie within the string, otherwise substring throws.
     */
    private fun String.removeRange(range: TextRange): String =
        substring(0, range.start) + substring(range.end)

    private fun String.substring(range: TextRange): String = substring(range.start, range.end)

    private fun String.replaceRange(range: TextRange, newText: CharSequence): String =
        substring(0, range.start) + newText + substring(range.end)

    private fun String.insertAt(index: Int, text: CharSequence): String =
        substring(0, index) + text + substring(index)

    // Adjusts this range as if the text covered by [other] had been removed
    private operator fun TextRange.minus(other: TextRange): TextRange = TextRange(
        start = if (start < other.start) {
            // A range that starts before the removed span keeps its start.
            start
        } else {
            // A start inside the removed span snaps to its end, and then everything shifts left by
            // the removed length. For example, 5..9 minus 2..4 gives start max(5,4)-2=3 and length
            // 0+(9-5)=4, so 3..7. With 2..6 minus 3..5, the start stays 2 and the length is 1+1=2,
            // so the overlapping part is dropped.
            maxOf(start, other.end) - other.length
        },
        length = maxOf(0, minOf(end, other.start) - start) + maxOf(0, end - maxOf(start, other.end))
    )

    /**
     * Pushes the current selection and composition to the IME, then sends the full extracted text
     * to each registered extract token.
     */
    private fun refreshState() {
        inputMethodManager.updateSelection(
            view,
            state.selection.start,
            state.selection.end,
            state.composition.start,
            state.composition.end
        )
        val extractedText = getExtractedText()
        // The zero token and a non-zero token may both be registered, so each gets its own update.
        if (hasZeroExtractToken) {
            inputMethodManager.updateExtractedText(view, 0, extractedText)
        }
        extractTextToken?.let {
            inputMethodManager.updateExtractedText(view, it, extractedText)
        }
    }

    /**
     * Applies a state supplied by outside code. Unlike IME edits, it never calls onStateChanged.
     */
    fun updateState(newState: TextInputState) {
        // Inside a batch, the new state is parked and applied once endBatchEdit brings the depth
        // back to zero.
        if (batchEditDepth > 0) {
            delayedNewStateByBatchEdit = newState
            return
        }
        if (state == newState) {
            return
        }
        // restartInput runs only when the text itself changed. A selection- or composition-only
        // change is handled by refreshState alone.
        if (state.text != newState.text) {
            inputMethodManager.restartInput(view)
        }
        state = newState
        refreshState()
    }

    /**
     * Runs every IME-originated edit. The state is always replaced, even inside a batch. Reporting
     * is skipped until the batch ends. refresh=false skips notifying the IME but still calls
     * onStateChanged.
     */
    private fun updateState(refresh: Boolean = true, updater: (TextInputState) -> TextInputState): TextInputState {
        val newState = updater(state)
        state = newState
        if (batchEditDepth == 0) {
            if (refresh) {
                refreshState()
            }
            onStateChanged(newState)
        }
        return newState
    }

    /**
     * Batches can nest. Each call must be matched by endBatchEdit.
     */
    override fun beginBatchEdit(): Boolean {
        batchEditDepth++
        return true
    }

    override fun clearMetaKeyStates(states: Int): Boolean {
        return true
    }

    override fun closeConnection() {
        // no-op
    }

    override fun commitCompletion(text: CompletionInfo?): Boolean {
        return true
    }

    override fun commitContent(inputContentInfo: InputContentInfo, flags: Int, opts: Bundle?): Boolean {
        return false
    }

    override fun commitCorrection(correctionInfo: CorrectionInfo?): Boolean {
        return false
    }

    /**
     * Replaces the composition if one exists, otherwise the selection, and always clears the
     * composition. The cursor follows the InputConnection convention: a positive value counts from
     * the end of the inserted text, minus one, and zero or less counts from its start.
     */
    private fun commitTextAsNewState(
        currentState: TextInputState,
        text: CharSequence,
        newCursorPosition: Int,
    ): TextInputState = if (currentState.composition.isEmpty()) {
        currentState.text.replaceRange(
            currentState.selection,
            text
        ).let { newText ->
            TextInputState(
                text = newText,
                composition = TextRange.EMPTY,
                selection = TextRange(
                    if (newCursorPosition > 0) {
                        // Example: "abcd" with selection 1..3, committing "XY" at position 1,
                        // gives "aXYd" with the cursor at 1+2+1-1=3, right after "XY".
                        currentState.selection.start + text.length + newCursorPosition - 1
                    } else {
                        // A position of 0 puts the cursor at the start of the inserted text, and
                        // negative values move it further left. The result is clamped to the text
                        // bounds.
                        currentState.selection.start + newCursorPosition
                    }.coerceIn(0..newText.length)
                )
            )
        }
    } else {
        // Same arithmetic, but anchored on the composition start, so the composing text is what
        // gets replaced.
        currentState.text.replaceRange(
            currentState.composition,
            text
        ).let { newText ->
            TextInputState(
                text = newText,
                composition = TextRange.EMPTY,
                selection = TextRange(
                    if (newCursorPosition > 0) {
                        currentState.composition.start + text.length + newCursorPosition - 1
                    } else {
                        currentState.composition.start + newCursorPosition
                    }.coerceIn(0..newText.length)
                )
            )
        }
    }

    /**
     * Newlines are stripped from the committed text and replayed afterwards as Enter presses.
     * "ab\ncd" commits "abcd" and then sends one Enter.
     */
    override fun commitText(text: CharSequence, newCursorPosition: Int): Boolean {
        var enterCount = 0
        val filteredText = buildString {
            text.forEach { char ->
                if (char == '\n') {
                    enterCount++
                } else {
                    append(char)
                }
            }
        }
        // Text made only of newlines leaves the state untouched and only sends Enter presses.
        if (filteredText.isNotEmpty()) {
            updateState { currentState ->
                commitTextAsNewState(currentState, filteredText, newCursorPosition)
            }
        }
        repeat(enterCount) {
            LWJGLCharSender.sendEnter()
        }
        return true
    }

    /**
     * Deletes up to beforeLength chars before the selection and afterLength chars after it. The
     * selected text survives, and the selection is shifted to sit after the remaining left text.
     * Example: "abcdef" with the cursor at 3, before 2 and after 1, becomes "aef" with the cursor
     * at 1.
     */
    override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
        updateState { currentState ->
            val beforeLength = minOf(beforeLength, currentState.selection.start)
            val afterLength = minOf(afterLength, currentState.text.length - currentState.selection.end)
            val beforeText = currentState.text.substring(0, currentState.selection.start - beforeLength)
            val selectedText = currentState.text.substring(currentState.selection)
            val afterText = currentState.text.substring(currentState.selection.end + afterLength)
            val removedLeftRange = TextRange(
                start = currentState.selection.start - beforeLength,
                length = beforeLength
            )
            val removedRightRange = TextRange(
                start = currentState.selection.end,
                length = afterLength
            )
            // The composition subtracts the right removal first. Since that span lies after the
            // left one, removing it does not move the left range's indices.
            TextInputState(
                text = buildString {
                    append(beforeText)
                    append(selectedText)
                    append(afterText)
                },
                selection = TextRange(
                    start = beforeText.length,
                    length = selectedText.length
                ),
                composition = currentState.composition - removedRightRange - removedLeftRange
            )
        }
        return true
    }

    /**
     * Converts code-point counts into char counts by walking outward from the selection, then
     * delegates to deleteSurroundingText.
     */
    override fun deleteSurroundingTextInCodePoints(beforeLength: Int, afterLength: Int): Boolean {
        // Local snapshot, so both walks and the delegate start from the same text.
        val state = state
        val text = state.text
        val cursorStart = state.selection.start
        val beforeLengthInChars = run {
            var remainingLength = beforeLength
            var startIndex = cursorStart - 1
            var length = 0
            while (remainingLength > 0 && startIndex >= 0) {
                // Reads the code point ending at startIndex. For a character stored as a surrogate
                // pair, charCount is 2, so one requested code point removes two chars.
                val codePoint = Character.codePointBefore(text, startIndex + 1)
                val charCount = Character.charCount(codePoint)
                startIndex -= charCount
                length += charCount
                remainingLength--
            }
            length
        }
        val afterLengthInChars = run {
            var remainingLength = afterLength
            var startIndex = state.selection.end
            var length = 0
            // Stops at the text end, so a request past the end deletes only what is there.
            while (remainingLength > 0 && startIndex < text.length) {
                val codePoint = Character.codePointAt(text, startIndex)
                val charCount = Character.charCount(codePoint)
                startIndex += charCount
                length += charCount
                remainingLength--
            }
            length
        }
        return deleteSurroundingText(beforeLengthInChars, afterLengthInChars)
    }

    /**
     * At depth zero, a parked outside state is applied through the public updateState. Otherwise
     * the batched IME edits are reported once via refreshState and onStateChanged. Returns true
     * while an outer batch is still open.
     */
    override fun endBatchEdit(): Boolean {
        batchEditDepth--
        if (batchEditDepth == 0) {
            delayedNewStateByBatchEdit?.let { delayed ->
                updateState(delayed)
                // Cleared after applying. The depth is already zero, so updateState(delayed)
                // applies directly instead of parking again.
                delayedNewStateByBatchEdit = null
            } ?: run {
                refreshState()
                onStateChanged(state)
            }
        }
        return batchEditDepth > 0
    }

    /**
     * Keeps the text and selection and only ends the composition.
     */
    override fun finishComposingText(): Boolean {
        updateState { currentState ->
            currentState.copy(
                composition = TextRange.EMPTY
            )
        }
        return true
    }

    /**
     * Checks caps mode at the selection's start or end, depending on selectionLeft.
     */
    override fun getCursorCapsMode(reqModes: Int): Int {
        val state = state
        return TextUtils.getCapsMode(
            state.text,
            if (state.selectionLeft) state.selection.start else state.selection.end,
            reqModes
        )
    }

    /**
     * Always describes the whole text. partialStartOffset -1 tells the IME this is the full
     * content rather than a partial change.
     */
    private fun getExtractedText(): ExtractedText = ExtractedText().apply {
        text = state.text
        selectionStart = state.selection.start
        selectionEnd = state.selection.end
        startOffset = 0
        partialStartOffset = -1
        partialEndOffset = 0
    }

    /**
     * Records the request token so later refreshState calls keep this monitor updated. Token 0
     * goes to its own flag.
     */
    override fun getExtractedText(request: ExtractedTextRequest, flags: Int): ExtractedText {
        if (request.token == 0) {
            hasZeroExtractToken = true
        } else {
            extractTextToken = request.token
        }
        return getExtractedText()
    }

    override fun getHandler(): Nothing? = null

    /**
     * Returns null rather than an empty string when nothing is selected.
     */
    override fun getSelectedText(flags: Int): CharSequence? = if (state.selection.isEmpty()) {
        null
    } else {
        state.text.substring(state.selection)
    }

    /**
     * Clamped at the text end, so a large n returns everything after the selection.
     */
    override fun getTextAfterCursor(n: Int, flags: Int): CharSequence {
        val start = state.selection.end
        return state.text.substring(start, (start + n).coerceAtMost(state.text.length))
    }

    /**
     * Clamped at 0, so a large n returns everything before the selection.
     */
    override fun getTextBeforeCursor(n: Int, flags: Int): CharSequence {
        val end = state.selection.start
        return state.text.substring((end - n).coerceAtLeast(0), end)
    }

    /**
     * Handles selectAll, cut, copy and paste. Any other id returns false.
     */
    override fun performContextMenuAction(id: Int): Boolean {
        when (id) {
            android.R.id.selectAll -> updateState { currentState ->
                TextInputState(
                    text = currentState.text,
                    selection = TextRange(0, currentState.text.length),
                    composition = TextRange.EMPTY
                )
            }

            android.R.id.cut -> {
                // Captured before the state update removes the selected text.
                val cutText = state.getSelectionText()
                updateState { currentState ->
                    TextInputState(
                        text = currentState.text.removeRange(currentState.selection),
                        selection = TextRange(currentState.selection.start),
                        composition = currentState.composition - currentState.selection
                    )
                }
                // The clipboard is written after the text is removed. If no clipboard manager
                // exists, the cut text is discarded.
                clipboardManager?.setPrimaryClip(ClipData.newPlainText(null, cutText))
            }

            android.R.id.copy -> {
                clipboardManager?.setPrimaryClip(ClipData.newPlainText(null, state.getSelectionText()))
            }

            android.R.id.paste -> {
                // Only the first clip item is used. It is pasted like committed text, with the
                // cursor placed after it.
                clipboardManager?.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.text?.toString()?.let { text ->
                    updateState { currentState -> commitTextAsNewState(currentState, text, 1) }
                }
            }

            else -> return false
        }
        return true
    }

    override fun performEditorAction(editorAction: Int): Boolean {
        return false
    }

    override fun performPrivateCommand(action: String?, data: Bundle?): Boolean {
        return false
    }

    /**
     * The enabled flag is not consulted. Tokens are dropped whenever the IME is not in fullscreen
     * mode.
     */
    override fun reportFullscreenMode(enabled: Boolean): Boolean {
        if (!inputMethodManager.isFullscreenMode) {
            extractTextToken = null
            hasZeroExtractToken = false
        }
        return true
    }

    override fun requestCursorUpdates(cursorUpdateMode: Int): Boolean {
        return false
    }

    /**
     * For Enter, arrows and delete keys, ACTION_UP is swallowed so each press acts once on
     * ACTION_DOWN. Every path returns true.
     */
    override fun sendKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.action == KeyEvent.ACTION_UP) return true
            LWJGLCharSender.sendEnter()
        } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (event.action == KeyEvent.ACTION_UP) return true
            // Shift with left or right uses the shift helpers; otherwise the arrow helpers.
            if (event.isShiftPressed) {
                updateState(updater = TextInputState::doShiftLeft)
            } else {
                updateState(updater = TextInputState::doArrowLeft)
            }
        } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (event.action == KeyEvent.ACTION_UP) return true
            if (event.isShiftPressed) {
                updateState(updater = TextInputState::doShiftRight)
            } else {
                updateState(updater = TextInputState::doArrowRight)
            }
        } else if (event.keyCode == KeyEvent.KEYCODE_DEL) {
            if (event.action == KeyEvent.ACTION_UP) return true
            updateState(updater = TextInputState::doBackspace)
        } else if (event.keyCode == KeyEvent.KEYCODE_FORWARD_DEL) {
            if (event.action == KeyEvent.ACTION_UP) return true
            updateState(updater = TextInputState::doDelete)
        } else {
            // Keys with no character go to LWJGLCharSender on both down and up. Character keys are
            // committed as text on ACTION_DOWN only.
            val unicode = event.unicodeChar
            if (unicode == 0) {
                LWJGLCharSender.sendOther(event)
            } else {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    updateState { currentState ->
                        commitTextAsNewState(currentState, unicode.toChar().toString(), 1)
                    }
                }
            }
        }
        return true
    }

    /**
     * refresh=false, so the IME is not told about the selection here, though onStateChanged still
     * fires outside a batch.
     */
    override fun setComposingRegion(start: Int, end: Int): Boolean {
        updateState(false) { currentState ->
            currentState.copy(
                composition = TextRange(start, end - start)
            )
        }
        return true
    }

    /**
     * Same insertion and cursor rules as commitTextAsNewState, but the inserted text becomes the
     * new composition. Example: "ab" with the cursor at 1, composing "xy" at position 1, gives
     * "axyb" with the cursor at 3 and composition 1..3.
     */
    override fun setComposingText(text: CharSequence, newCursorPosition: Int): Boolean {
        updateState { currentState ->
            if (currentState.composition.isEmpty()) {
                currentState.text.replaceRange(
                    currentState.selection,
                    text
                ).let { newText ->
                    TextInputState(
                        text = newText,
                        selection = TextRange(
                            if (newCursorPosition > 0) {
                                currentState.selection.start + text.length + newCursorPosition - 1
                            } else {
                                currentState.selection.start + newCursorPosition
                            }.coerceIn(0..newText.length)
                        ),
                        composition = TextRange(
                            start = currentState.selection.start,
                            length = text.length
                        )
                    )
                }
            } else {
                currentState.text.replaceRange(
                    currentState.composition,
                    text
                ).let { newText ->
                    TextInputState(
                        text = newText,
                        selection = TextRange(
                            if (newCursorPosition > 0) {
                                currentState.composition.start + text.length + newCursorPosition - 1
                            } else {
                                currentState.composition.start + newCursorPosition
                            }.coerceIn(0..newText.length)
                        ),
                        composition = TextRange(
                            start = currentState.composition.start,
                            length = text.length
                        )
                    )
                }
            }
        }
        return true
    }

    /**
     * Sets the selection from a start and a length of end-start, leaving the text and composition
     * unchanged.
     */
    override fun setSelection(start: Int, end: Int): Boolean {
        updateState { currentState ->
            currentState.copy(
                selection = TextRange(start, end - start)
            )
        }
        return true
    }

    /**
     * Reports the initial state immediately, then keeps sending cursor geometry for as long as
     * scope lives.
     */
    init {
        refreshState()
        scope.launch {
            // Emits when either rectangle changes, reading state at that moment. Text edits alone
            // do not trigger a new CursorAnchorInfo.
            combine(cursorRect, inputAreaRect, ::Pair).collect { (cursorRect, inputAreaRect) ->
                val builder = CursorAnchorInfo.Builder()
                builder.setSelectionRange(
                    state.selection.start,
                    state.selection.end
                )
                if (!state.composition.isEmpty()) {
                    builder.setComposingText(
                        state.composition.start,
                        state.getCompositionText()
                    )
                }
                // The rectangle's bottom is passed as both the baseline and the bottom of the
                // insertion marker.
                cursorRect?.let { cursorRect ->
                    builder.setInsertionMarkerLocation(
                        cursorRect.left.toFloat(),
                        cursorRect.top.toFloat(),
                        cursorRect.bottom.toFloat(),
                        cursorRect.bottom.toFloat(),
                        CursorAnchorInfo.FLAG_HAS_VISIBLE_REGION
                    )
                }
                // Editor bounds are sent only on API 33 and later, where EditorBoundsInfo exists.
                // Older versions skip them.
                inputAreaRect?.let { inputAreaRect ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        val boundBuilder = EditorBoundsInfo.Builder()
                        boundBuilder.setEditorBounds(
                            RectF(
                                inputAreaRect.left.toFloat(),
                                inputAreaRect.top.toFloat(),
                                inputAreaRect.right.toFloat(),
                                inputAreaRect.bottom.toFloat()
                            )
                        )
                        builder.setEditorBoundsInfo(boundBuilder.build())
                    }
                }
                // Uses the view's transform so the IME can map these coordinates.
                builder.setMatrix(view.matrix)
                inputMethodManager.updateCursorAnchorInfo(view, builder.build())
            }
        }
    }
}
