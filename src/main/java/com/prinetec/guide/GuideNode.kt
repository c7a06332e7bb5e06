/*
 * Holds one highlighted node's root bounds and optional style overrides as snapshot state. The
 * overlay falls back to the controller's value for each override left null.
 */
package com.prinetec.guide

import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

/**
 * 一个由 [guideNode] 注册的高亮节点。位置与样式由 [GuideRegistry] 写入；
 * 均为快照状态，读取它们的图层会随之重组。
 */
class GuideNode(val key: GuideKey) {
    /** 用于把节点滚动到视野内 */
    val bringIntoViewRequester = BringIntoViewRequester()

    /** 根坐标下的位置；尚未布局时为 null */
    var bounds by mutableStateOf<Rect?>(null)
        internal set

    /**
     * The overlay takes the first node of a key that sets this, and it turns an Auto placement
     * into PreferSide.
     */
    var preferSide by mutableStateOf<GuideSide?>(null)
        internal set

    var holeShape by mutableStateOf<Shape?>(null)
        internal set

    var holeBorderWidth by mutableStateOf<Dp?>(null)
        internal set

    var holeBorderColor by mutableStateOf<Color?>(null)
        internal set

    var shape by mutableStateOf<Shape?>(null)
        internal set
}
