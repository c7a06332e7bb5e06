/*
 * Decides which layer consumes a tap while a guide is shown. passThroughAt tells whether a touch
 * reaches the content below, and resolveTap turns a tap on one controller into a TapAction. Both
 * read the controller's state and the shared registry's rects for the current entry's key.
 * gateActive and nextAnchorReady look one entry ahead, at index + 1.
 */
package com.prinetec.guide

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect

/**
 * 引导交互仲裁：集中"点 X 时谁该吃事件"的判定。
 *
 * 它依赖一组 GuideController 与共享的 GuideRegistry。
 */
class GuideEventArbiter(
    private val guides: List<GuideController>,
    private val registry: GuideRegistry
) {
    // 仅当控制器状态为 Active 时返回该状态，否则为 null。
    private val GuideController.activeState: GuideState.Active?
        get() = state.value as? GuideState.Active

    // 取第一个处于活动中的引导：仅当其节点为 PassThrough 且点击落在该节点注册的矩形内时才穿透给下层；
    // 介绍态无节点，故不穿透。
    fun passThroughAt(position: Offset): Boolean =
        guides.firstNotNullOfOrNull { it.activeState }?.let { state ->
            if (state.entry.isIntro) false
            else when (state.entry.nodeClick) {
                // Passes through only on a hit in a rect registered for this entry's key; with no
                // registered rect, any() is false and the tap is blocked.
                NodeClickMode.PassThrough ->
                    registry.rectsFor(state.entry.key).any { it.contains(position) }
                else -> false
            }
        } ?: true  // 没有活动中的引导时，点击一律穿透

    // 存在下一条目、当前条目要求等待下一节点且下一条目不是介绍时，门槛生效。
    fun gateActive(controller: GuideController, state: GuideState.Active): Boolean {
        // On the last entry getOrNull gives null, so there is no gate; e.g. index 2 of 3 entries
        // looks up index 3.
        val next = controller.entries.getOrNull(state.index + 1) ?: return false
        if (!state.entry.waitForNextNode || next.isIntro) return false
        return true
    }

    // 存在下一条目、它不是介绍且其节点已在注册表中注册时，下一锚点才算就绪。
    fun nextAnchorReady(controller: GuideController, state: GuideState.Active): Boolean {
        val next = controller.entries.getOrNull(state.index + 1) ?: return false
        if (next.isIntro) return false
        // Readiness depends on the next entry's node having been registered in the registry.
        return registry.nodesFor(next.key).isNotEmpty()
    }

    // 按点区域分配一次点击。
    fun resolveTap(
        controller: GuideController,
        contentRect: Rect?,
        position: Offset
    ): TapAction {
        val state = controller.activeState ?: return TapAction.None
        
        if (state.entry.isIntro) return TapAction.Advance  // 介绍：全屏可点击

        return when (regionAt(state, contentRect, position)) {
            // While the gate is active, an anchor tap returns GateArm instead of Advance.
            TapRegion.Anchor ->
                if (gateActive(controller, state)) TapAction.GateArm else TapAction.Advance
            TapRegion.Content -> TapAction.None  // 内容区：吞掉，不动作
            // Scrim：仅 advanceOnScrimClick 为 true 时才推进，否则不响应。
            TapRegion.Scrim ->
                if (state.entry.advanceOnScrimClick) {
                    if (gateActive(controller, state)) TapAction.GateArm else TapAction.Advance
                } else TapAction.None
        }
    }

    // 点落在当前节点注册的矩形内为 Anchor，落在内容矩形内为 Content，都不是才为 Scrim。
    private fun regionAt(state: GuideState.Active, contentRect: Rect?, position: Offset): TapRegion =
        when {
            // Anchor is tested first, so a point inside both an anchor rect and the content rect
            // counts as Anchor.
            registry.rectsFor(state.entry.key).any { it.contains(position) } -> TapRegion.Anchor
            contentRect != null && contentRect.contains(position) -> TapRegion.Content
            else -> TapRegion.Scrim
        }
}
