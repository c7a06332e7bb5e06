package com.prinetec.guide

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 一次引导的控制器，由 [rememberGuide] 创建。
 *
 * 状态从 [GuideState.Idle] 经 [start] 进入 [GuideState.Active]，[next] 逐步推进，
 * 走完最后一步或调用 [finish] 后为 [GuideState.Finished]。同一时刻只有一个控制器能经
 * [GuideHub] 开始引导。
 *
 * @param entries 按顺序排列的引导步骤。
 * @param colors 蒙版与内容颜色。
 * @param holeShape 节点未指定时的镂空形状。
 * @param holeBorderWidth 节点未指定时的镂空边框宽度。
 * @param shape 节点未指定时的卡片形状。
 * @param backBehavior 引导进行中按返回键的行为。
 */
class GuideController(
    val entries: List<GuideEntry>,
    val colors: GuideColors,
    val holeShape: Shape,
    val holeBorderWidth: Dp,
    val shape: Shape,
    val backBehavior: GuideBack,
) {
    private val _state = MutableStateFlow<GuideState>(GuideState.Idle)
    val state: StateFlow<GuideState> = _state.asStateFlow()

    /**
     * 从第一步开始引导。另一个控制器正在引导时被 [GuideHub] 拒绝并返回 false；
     * 没有步骤时直接结束。
     */
    fun start(): Boolean {
        if (!GuideHub.tryActivate(this)) return false
        val first = entries.firstOrNull()
        if (first == null) {
            finish()
            return false
        }
        _state.value = GuideState.Active(index = 0, entry = first, anchors = emptyList())
        return true
    }

    /** 前往下一步；已在最后一步时结束引导。不在引导中时无作用。 */
    fun next() {
        val active = _state.value as? GuideState.Active ?: return
        val nextIndex = active.index + 1
        val entry = entries.getOrNull(nextIndex)
        if (entry == null) {
            finish()
        } else {
            _state.value = GuideState.Active(index = nextIndex, entry = entry, anchors = emptyList())
        }
    }

    /** 结束引导并释放 [GuideHub] */
    fun finish() {
        _state.value = GuideState.Finished
        GuideHub.deactivate(this)
    }

    /** 由图层写入当前步骤的锚点矩形；只在仍处于同一步且矩形变化时更新。 */
    internal fun updateAnchors(index: Int, anchors: List<Rect>) {
        val active = _state.value as? GuideState.Active ?: return
        if (active.index != index || active.anchors == anchors) return
        _state.value = active.copy(anchors = anchors)
    }
}
