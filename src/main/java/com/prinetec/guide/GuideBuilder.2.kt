package com.prinetec.guide

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * 构建步骤
 *
 * - [GuideBuilder.step]：定义步骤内容
 * - [GuideBuilder.callout]：定义带标注的步骤内容
 *
 * ```kotlin
 * val guide = rememberGuide {
 *     step(button) { Tooltip() }
 *     callout(
 *         target = boundsOf(panel),
 *         label = { Text("点击这里") },
 *     )
 * }
 * ```
 */
class GuideBuilder internal constructor() {
    private val _entries = mutableStateListOf<GuideEntry>()
    /**
     * This view is read-only, so steps can only be added through step or callout.
     */
    internal val entries: List<GuideEntry> get() = _entries

    /**
     * 添加 [target] 处的指引步骤，显示 [content]
     * @param target 目标矩形
     * @param content 指引内容
     */
    fun step(
        target: Rect,
        content: @Composable () -> Unit
    ) {
        _entries.add(GuideEntry(target, onBack = null, content))
    }

    /**
     * 添加带标注的指引步骤，使用连接线将指引内容和目标矩形连接起来
     *
     * @param target 目标矩形
     * @param label 指引内容
     */
    fun callout(
        target: Rect,
        label: @Composable () -> Unit
    ) {
        // The entry and the callout share one target, so the highlighted hole and the connector
        // line point at the same rectangle.
        _entries.add(
            GuideEntry(
                target = target,
                onBack = null,
                content = { GuideCalloutOverlay(GuideCallout(target, label)) }
            )
        )
    }
}

/**
 * 通过 [builder] 构建指引步骤，并记住对应的 [GuideController]；
 * 任一样式参数变化时重新构建
 */
@Composable
fun rememberGuide(
    colors: GuideColors = GuideDefaults.colors,
    holeShape: Shape = GuideDefaults.holeShape,
    holeBorderWidth: Dp = 0.dp,
    shape: Shape = GuideDefaults.contentShape,
    backBehavior: GuideBack = GuideBack.Block,
    builder: GuideBuilder.() -> Unit
): GuideController {
    // The builder is not a key, so edited steps only take effect once a style argument changes.
    val controller = remember(colors, holeShape, holeBorderWidth, shape, backBehavior) {
        val result = GuideBuilder()
        result.builder()
        // toList snapshots the steps in the order they were added, so the controller never sees
        // later changes to the builder.
        GuideController(
            result.entries.toList(),
            colors,
            holeShape,
            holeBorderWidth,
            shape,
            backBehavior
        )
    }
    return controller
}
