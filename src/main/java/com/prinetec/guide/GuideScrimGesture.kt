/*
 * Reads one complete pointer gesture on the scrim in the Initial pass, so it sees events before
 * the content underneath does. The State parameters are read only when they are used, so the
 * latest arbiter, controller, rect and callbacks apply.
 */
package com.prinetec.guide

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import kotlin.math.abs

/**
 * 蒙版的触摸手势处理。非穿透时按下即消费本次手势的全部事件；只有位移不超过 touchSlop 的手势
 * 才视为 tap，并以按下位置交由 [GuideEventArbiter] 决策，拖动不触发 advance。
 */
internal suspend fun AwaitPointerEventScope.handleScrimGesture(
    currentArbiter: State<GuideEventArbiter>,
    currentController: State<GuideController>,
    currentContentRect: State<Rect>,
    currentOnAdvance: State<() -> Unit>,
    currentOnGateArm: State<() -> Unit>,
) {
    // With requireUnconsumed = false, a down that another handler already consumed still starts a
    // gesture here.
    val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
    val start = down.position
    // 在按下时刻决定本次手势是否穿透：穿透时整个手势（含 UP）都不消费事件，否则一律消费。
    val passThroughThisGesture = currentArbiter.value.passThroughAt(start)
    if (!passThroughThisGesture) down.consume()

    // Once any move exceeds the slop, isTap stays false even if the finger returns. For example,
    // with a slop of 8, a dx of 9 and then 0 still counts as a drag.
    var isTap = true
    val touchSlop = viewConfiguration.touchSlop
    while (true) {
        val event = awaitPointerEvent(PointerEventPass.Initial)
        var up = false
        for (change in event.changes) {
            // Other pointers never end the loop or affect isTap, but they are still consumed
            // below.
            if (change.id == down.id) {
                if (!change.pressed && change.previousPressed) {
                    up = true
                } else {
                    val dx = change.position.x - start.x
                    val dy = change.position.y - start.y
                    if (abs(dx) > touchSlop || abs(dy) > touchSlop) isTap = false
                }
            }
            if (!passThroughThisGesture) change.consume()
        }
        if (up) break
    }
    if (!isTap) return
    when (currentArbiter.value.resolveTap(currentController.value, currentContentRect.value, start)) {
        TapAction.Advance -> currentOnAdvance.value()
        TapAction.GateArm -> currentOnGateArm.value()
        TapAction.None -> Unit
    }
}
