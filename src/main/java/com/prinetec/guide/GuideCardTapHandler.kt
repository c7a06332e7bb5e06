/*
 * Turns each tap into root coordinates by adding the content rectangle's top-left, then lets the
 * arbiter choose an action. Every collaborator is read through State at tap time, so the running
 * gesture loop uses current values without restarting.
 */
package com.prinetec.guide

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * 卡片点击处理。内容矩形、仲裁器、控制器与 gate 回调均经 [State] 读取当前值，
 * 点击位置换算到根坐标后交由仲裁器决定推进、arm 或忽略。
 */
class GuideCardTapHandler(
    private val currentContentRect: State<Rect?>,
    private val currentArbiter: State<GuideEventArbiter>,
    private val currentController: State<GuideController>,
    private val currentOnGateArm: State<() -> Unit>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // With no content rectangle the local position is passed through unchanged; otherwise a
        // tap at (10, 5) on a rect at (100, 200) becomes (110, 205).
        detectTapGestures(onTap = { local ->
            val rect = currentContentRect.value
            val rootTap = if (rect != null) local + rect.topLeft else local
            when (currentArbiter.value.resolveTap(currentController.value, rect, rootTap)) {
                TapAction.None -> Unit
                TapAction.GateArm -> currentOnGateArm.value()
                TapAction.Advance -> currentController.value.next()
            }
        })
    }
}
