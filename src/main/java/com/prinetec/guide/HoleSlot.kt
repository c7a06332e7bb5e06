package com.prinetec.guide

import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * 一个 mask 洞槽位（稳定身份），按索引区分。
 */
internal class HoleSlot(val index: Int) {
    /** 槽上次跟随的真实目标 */
    var lastTarget: HoleTarget? = null

    /** 是否处于退出动画 */
    var exiting by mutableStateOf(false)

    /** 出现/消失统一为一个标量 0↔1 */
    val scale = Animatable(0f)
}
