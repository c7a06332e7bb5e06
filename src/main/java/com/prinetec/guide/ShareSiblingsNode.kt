/*
 * Pointer-input node that ignores every event and cancellation; its only effect is returning true
 * from sharePointerInputWithSiblings.
 */
package com.prinetec.guide

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.node.PointerInputModifierNode
import androidx.compose.ui.unit.IntSize

/**
 * [Modifier.sharePointerInputWithSiblings] 的 no-op 指针节点。本身不处理任何指针事件（[onPointerEvent] 空实现）；
 * 唯一作用是 [sharePointerInputWithSiblings] = true，令指针事件同时分发给兄弟节点。
 */
internal class ShareSiblingsNode : Modifier.Node(), PointerInputModifierNode {
    override fun onPointerEvent(pointerEvent: PointerEvent, pass: PointerEventPass, bounds: IntSize) {}
    override fun onCancelPointerInput() {}
    /**
     * True lets sibling nodes in the same hit test also receive these pointer events.
     */
    override fun sharePointerInputWithSiblings(): Boolean = true
}
