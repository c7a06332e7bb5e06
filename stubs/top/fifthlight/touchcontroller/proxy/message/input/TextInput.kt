/*
 * Stand-in for TouchController's proxy.message.input package (the published 0.0.2 lacks it),
 * written from what TouchControllerInputConnection calls: the text state shared with the mod, its
 * ranges and the editing steps for arrows, shift-arrows, backspace and delete.
 */
package top.fifthlight.touchcontroller.proxy.message.input

/** A span of text from [start], [length] chars long. */
data class TextRange(val start: Int, val length: Int = 0) {
    val end: Int get() = start + length

    companion object {
        val EMPTY = TextRange(0, 0)
    }
}

/**
 * The text being edited, its selection and its composition. [selectionLeft] is true when the
 * moving end of the selection is its start.
 */
data class TextInputState(
    val text: String,
    val composition: TextRange = TextRange.EMPTY,
    val selection: TextRange = TextRange(text.length),
    val selectionLeft: Boolean = false
)

fun TextInputState.getCompositionText(): String = text.substring(composition.start, composition.end)

fun TextInputState.getSelectionText(): String = text.substring(selection.start, selection.end)

/** Collapses a selection to its start, or moves the cursor one char left. */
fun TextInputState.doArrowLeft(): TextInputState = if (selection.length > 0) {
    copy(selection = TextRange(selection.start), selectionLeft = false)
} else {
    copy(selection = TextRange((selection.start - 1).coerceAtLeast(0)), selectionLeft = false)
}

/** Collapses a selection to its end, or moves the cursor one char right. */
fun TextInputState.doArrowRight(): TextInputState = if (selection.length > 0) {
    copy(selection = TextRange(selection.end), selectionLeft = false)
} else {
    copy(selection = TextRange((selection.end + 1).coerceAtMost(text.length)), selectionLeft = false)
}

/** Moves the selection's moving end one char left. */
fun TextInputState.doShiftLeft(): TextInputState = if (selectionLeft || selection.length == 0) {
    val start = (selection.start - 1).coerceAtLeast(0)
    copy(selection = TextRange(start, selection.end - start), selectionLeft = true)
} else {
    copy(selection = TextRange(selection.start, selection.length - 1), selectionLeft = false)
}

/** Moves the selection's moving end one char right. */
fun TextInputState.doShiftRight(): TextInputState = if (!selectionLeft || selection.length == 0) {
    val end = (selection.end + 1).coerceAtMost(text.length)
    copy(selection = TextRange(selection.start, end - selection.start), selectionLeft = false)
} else {
    copy(selection = TextRange(selection.start + 1, selection.length - 1), selectionLeft = true)
}

/** Removes the selection, or the char before the cursor. */
fun TextInputState.doBackspace(): TextInputState = when {
    selection.length > 0 -> removeRange(selection)
    selection.start > 0 -> removeRange(TextRange(selection.start - 1, 1))
    else -> this
}

/** Removes the selection, or the char after the cursor. */
fun TextInputState.doDelete(): TextInputState = when {
    selection.length > 0 -> removeRange(selection)
    selection.end < text.length -> removeRange(TextRange(selection.end, 1))
    else -> this
}

private fun TextInputState.removeRange(range: TextRange) = TextInputState(
    text = text.substring(0, range.start) + text.substring(range.end),
    composition = TextRange.EMPTY,
    selection = TextRange(range.start)
)
