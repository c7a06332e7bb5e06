/*
 * Runs inside a pointer-input coroutine, awaiting each pointer event and consuming every change in
 * it.
 */
package com.prinetec.zalithlauncher.filemanager.ui

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Consumes all pointer events so they don't reach anything below.
 */
internal object ConsumePointerEventsHandler : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        awaitPointerEventScope {
            // The loop has no exit; it stops only when the enclosing coroutine is cancelled.
            while (true) {
                val event = awaitPointerEvent()
                event.changes.forEach { it.consume() }
            }
        }
    }
}
