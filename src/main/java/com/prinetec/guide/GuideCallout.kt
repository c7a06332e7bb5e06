/*
 * Draws callout labels over a base content slot and joins each label to its target with a line
 * that has a dot at each end. Each label is measured within limits reduced by the screen padding,
 * and `solveGuideCallouts` then positions it. Each callout has its own `Animatable` progress
 * value. That value drives the draw pass (line length, dot size and alpha) and also each label's
 * layer (alpha and an offset that pulls the label back toward its target). The measure block
 * writes the solved placements into remembered state, and `drawBehind` reads that state, so lines
 * appear only after a measure pass has run.
 */
package com.prinetec.guide

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 带标注的指引步骤
 *
 * @param target 目标矩形
 * @param label 标注框中显示的内容
 */
data class GuideCallout(
    val target: Rect,
    val label: @Composable () -> Unit
)

/**
 * Base Guide 内容之上的轻量标注图层。
 *
 * 当前 overlay 自动展开标签，并显示目标锚点、标签锚点以及二者之间的引导线。标签位置由
 * `solveGuideCallouts` 计算；展开期间标签从目标点淡入并平移到最终位置。
 *
 * @param callouts 标注目标和标签内容。
 * @param modifier 作用于 Layout 节点的外部修饰符。
 * @param animations 控制标签 fade 和位置展开动画。
 * @param screenPadding 确定有效标签空间时从 viewport 各边扣除的内边距。
 * @param targetGap 目标锚点与标签边框之间的距离。
 * @param labelSpacing 标签互斥时插入的最小间隙。
 * @param labelMaxWidth 每个已测量标签的上限；只有屏幕留白不足时才会继续收窄。
 * @param lineColor 引导线颜色，默认为 `Color.White.copy(alpha = 0.9f)`。
 * @param pointColor 锚点颜色，可与引导线颜色分离。
 * @param lineWidth 目标锚点与标签锚点之间引导线的绘制宽度。
 * @param pointRadius 目标锚点和标签锚点的基础绘制半径，随展开进度缩放。
 */
@Composable
fun GuideCalloutOverlay(
    callouts: List<GuideCallout>,
    modifier: Modifier = Modifier,
    animations: GuideAnimations = GuideAnimations.Default,
    screenPadding: Dp = GuideDefaults.ScreenPadding,
    targetGap: Dp = GuideDefaults.CalloutGap,
    labelSpacing: Dp = GuideDefaults.CalloutLabelSpacing,
    labelMaxWidth: Dp = GuideDefaults.CalloutLabelMaxWidth,
    lineColor: Color = Color.White.copy(alpha = 0.9f),
    pointColor: Color = Color.White,
    lineWidth: Dp = GuideDefaults.CalloutLineWidth,
    pointRadius: Dp = GuideDefaults.CalloutPointRadius,
    content: @Composable () -> Unit = {
        Box {}
    },
) {
    val density = LocalDensity.current
    val screenPaddingPx = with(density) { screenPadding.toPx() }
    val targetGapPx = with(density) { targetGap.toPx() }
    val labelSpacingPx = with(density) { labelSpacing.toPx() }
    val labelMaxWidthPx = with(density) { labelMaxWidth.toPx() }
    val lineWidthPx = with(density) { lineWidth.toPx() }
    val pointRadiusPx = with(density) { pointRadius.toPx() }
    // Starts empty and is filled only by the measure block, so the first frames draw no lines
    // until a layout pass has solved the placements.
    val placements = remember { mutableStateOf<List<GuideCalloutPlacement>>(emptyList()) }
    val initialProgress = if (animations.enabled) 0f else 1f
    // Keyed on the callout count and the enabled flag only. Changing the targets or labels while
    // keeping the same count reuses the existing Animatables, which have already reached 1, so the
    // expansion does not replay.
    val calloutProgress = remember(callouts.size, animations.enabled) {
        List(callouts.size) { Animatable(initialProgress) }
    }
    // When the spring is underdamped it can carry progress past 1 before settling. This is why the
    // draw and layer code clamp alpha but not position.
    val expandSpec: FiniteAnimationSpec<Float> = if (animations.enabled) {
        spring(
            dampingRatio = animations.spatialSpring.dampingRatio,
            stiffness = animations.spatialSpring.stiffness,
        )
    } else {
        snap()
    }
    // Restarts on any change to `animations` or to the count. Each label gets its own child
    // coroutine, so the label at index 2 begins expanding 120 ms after the first one.
    LaunchedEffect(animations, callouts.size) {
        if (!animations.enabled) {
            calloutProgress.forEach { it.snapTo(1f) }
        } else {
            // 每个标签依次延后 60ms 展开
            calloutProgress.forEachIndexed { index, progress ->
                launch {
                    delay((index * 60L).toDuration(DurationUnit.MILLISECONDS))
                    progress.animateTo(1f, expandSpec)
                }
            }
        }
    }

    Layout(
        content = {
            Box(content = { content() })
            callouts.forEach { callout -> callout.label() }
        },
        modifier = modifier
            .fillMaxSize()
            .drawBehind {
                // After the count changes, the stored placements can still hold the previous list
                // until the next measure pass. Skipping the draw here keeps
                // `calloutProgress[index]` from indexing past its end.
                if (placements.value.size != calloutProgress.size) return@drawBehind
                placements.value.forEachIndexed { index, placement ->
                    val progress = calloutProgress[index].value
                    // Only alpha and radius use the clamped value. The line end uses the raw
                    // progress, so an overshoot briefly stretches the line beyond the label
                    // anchor.
                    val visibleProgress = progress.coerceIn(0f, 1f)
                    // Linear interpolation from the target toward the label anchor. For example, a
                    // target at (100,100), a label point at (200,300) and progress 0.5 give an end
                    // point of (150,200).
                    val lineEnd = Offset(
                        x = placement.targetPoint.x + (placement.labelPoint.x - placement.targetPoint.x) * progress,
                        y = placement.targetPoint.y + (placement.labelPoint.y - placement.targetPoint.y) * progress,
                    )
                    drawLine(
                        color = lineColor.copy(alpha = lineColor.alpha * visibleProgress),
                        start = placement.targetPoint,
                        end = lineEnd,
                        strokeWidth = lineWidthPx,
                        cap = StrokeCap.Round,
                    )
                    drawCircle(
                        color = pointColor.copy(alpha = pointColor.alpha * visibleProgress),
                        radius = pointRadiusPx * visibleProgress,
                        center = placement.targetPoint,
                    )
                    // This dot rides on the moving line end and rests on the label anchor once
                    // progress is 1.
                    drawCircle(
                        color = pointColor.copy(alpha = pointColor.alpha * visibleProgress),
                        radius = pointRadiusPx * visibleProgress,
                        center = lineEnd,
                    )
                }
            },
    ) { measurables, constraints ->
        val rootPlaceable = measurables[0].measure(
            Constraints(
                maxWidth = constraints.maxWidth,
                maxHeight = constraints.maxHeight,
            )
        )
        // Label width is the smaller of `labelMaxWidth` and the viewport width minus padding on
        // both sides. For example, with 48 px padding and an 840 px cap, a 1080 px viewport yields
        // 840, while a 720 px viewport yields 624.
        val labelConstraints = Constraints(
            maxWidth = min(
                labelMaxWidthPx.roundToInt(),
                (constraints.maxWidth - screenPaddingPx * 2f).roundToInt().coerceAtLeast(0),
            ),
            maxHeight = (constraints.maxHeight - screenPaddingPx * 2f).roundToInt().coerceAtLeast(0),
        )
        // Measurables after the base content box follow `callouts` order, so label index i pairs
        // with `callouts[i]` and `calloutProgress[i]`.
        val labelPlaceables = measurables.drop(1).map { it.measure(labelConstraints) }
        val nextPlacements = solveGuideCallouts(
            callouts.map { it.target },
            labelPlaceables.map { IntSize(it.width, it.height) },
            IntSize(constraints.maxWidth, constraints.maxHeight),
            screenPaddingPx,
            targetGapPx,
            labelSpacingPx,
        )
        // Placements are compared by data-class equality. State is written only when the solution
        // actually changes, which avoids invalidating the draw pass on every measure.
        if (placements.value != nextPlacements) {
            placements.value = nextPlacements
        }

        layout(constraints.maxWidth, constraints.maxHeight) {
            rootPlaceable.place(0, 0)
            labelPlaceables.forEachIndexed { index, placeable ->
                val placement = nextPlacements[index]
                // Progress is read inside the layer block, so animation frames update the layer's
                // alpha and translation without measuring again.
                placeable.placeWithLayer(
                    x = placement.labelRect.left.roundToInt(),
                    y = placement.labelRect.top.roundToInt(),
                ) {
                    val progress = calloutProgress[index].value
                    val remaining = 1f - progress
                    alpha = progress.coerceIn(0f, 1f)
                    // At progress 0 this shift puts the label's anchor exactly on the target
                    // point. For example, with target x of 100, label x of 260 and progress 0.25,
                    // translationX is -160 × 0.75 = -120.
                    translationX = (placement.targetPoint.x - placement.labelPoint.x) * remaining
                    translationY = (placement.targetPoint.y - placement.labelPoint.y) * remaining
                }
            }
        }
    }
}
