/*
 * Models the guide's lifecycle: Idle, an Active step holding its index, entry and anchor rects, or
 * Finished.
 */
package com.prinetec.guide

import androidx.compose.ui.geometry.Rect

sealed interface GuideState {
    
    data object Idle : GuideState
    
    data class Active(
        val index: Int,
        val entry: GuideEntry,
        val anchors: List<Rect>,
    ) : GuideState {

        /** 锚点是否已到达；intro 节点无锚点，视为就绪 */
        val isReady: Boolean get() = entry.isIntro || anchors.isNotEmpty()
    }
    
    data object Finished : GuideState
}
