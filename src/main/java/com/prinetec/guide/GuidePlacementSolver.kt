/*
 * Computes where a guide card goes relative to the highlighted anchors, and which container corner
 * the small next-step bubble takes. solvePlacement first handles the cases that need no search:
 * Fixed alignment, and no anchors, which centers the card. Otherwise it scores one candidate for
 * each GuideSide around the anchors' bounding box and returns the winner's rounded offset together
 * with its side. solveNextTip scores each corner by how much of the inflated avoid rectangles it
 * covers. Both functions read only their arguments.
 */
package com.prinetec.guide

import androidx.compose.ui.Alignment
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * 求卡片的最终位置。
 *
 * [GuidePlacement.Fixed] 在扣除 [paddingPx] 的容器内对齐后叠加偏移；没有锚点时居中。
 * 其余情况把卡片依次放在锚点并集的四侧（相距 [gapPx]）并夹入容器，按与锚点的重叠面积、
 * 被夹回的距离、与目标中心的距离依次择优；[PreferSide] 的一侧只要完全放得下就优先采用。
 */
internal fun solvePlacement(
    placement: GuidePlacement,
    anchorRects: List<Rect>,
    contentSize: IntSize,
    containerSize: IntSize,
    direction: LayoutDirection,
    gapPx: Float,
    paddingPx: Float,
): PlacementResult {
    // The integer paths round the padding to whole pixels, while the side search uses the float
    // paddingPx. For example, 12.5 becomes 13 here.
    val padding = paddingPx.roundToInt()
    // Clamped at zero, so a padding wider than half the container gives an empty box instead of a
    // negative size. For example, a width of 100 with padding 60 gives 0.
    val inner = IntSize(
        (containerSize.width - padding * 2).coerceAtLeast(0),
        (containerSize.height - padding * 2).coerceAtLeast(0),
    )
    if (placement is GuidePlacement.Fixed) {
        val aligned = placement.alignment.align(contentSize, inner, direction)
        // The offset is added after alignment and is not clamped, so it can move the card into the
        // padding. No side is reported.
        return PlacementResult(IntOffset(padding, padding) + aligned + placement.offset, null)
    }
    if (anchorRects.isEmpty()) {
        val centered = Alignment.Center.align(contentSize, inner, direction)
        return PlacementResult(IntOffset(padding, padding) + centered, null)
    }

    val width = contentSize.width.toFloat()
    val height = contentSize.height.toFloat()
    // A card larger than the container is pinned at the padding instead of making coerceIn throw.
    val maxX = (containerSize.width - paddingPx - width).coerceAtLeast(paddingPx)
    val maxY = (containerSize.height - paddingPx - height).coerceAtLeast(paddingPx)
    // The bounding box of all anchors, which is never empty because of the check above. For
    // example, (0,0,10,10) and (20,5,30,40) give (0,0,30,40).
    val target = anchorRects.reduce { a, b ->
        Rect(min(a.left, b.left), min(a.top, b.top), max(a.right, b.right), max(a.bottom, b.bottom))
    }
    // Start and End map to left and right in LTR and swap in RTL. leftOf puts the card's right
    // edge gapPx to the left of the target.
    val ltr = direction == LayoutDirection.Ltr
    val leftOf = target.left - gapPx - width
    val rightOf = target.right + gapPx

    fun evaluate(side: GuideSide): Evaluated {
        val rawX = when (side) {
            GuideSide.Above, GuideSide.Below -> target.center.x - width / 2f
            GuideSide.Start -> if (ltr) leftOf else rightOf
            GuideSide.End -> if (ltr) rightOf else leftOf
        }
        val rawY = when (side) {
            GuideSide.Above -> target.top - gapPx - height
            GuideSide.Below -> target.bottom + gapPx
            GuideSide.Start, GuideSide.End -> target.center.y - height / 2f
        }
        // maxX and maxY are never below paddingPx, so this range is always valid.
        val x = rawX.coerceIn(paddingPx, maxX)
        val y = rawY.coerceIn(paddingPx, maxY)
        val card = Rect(x, y, x + width, y + height)
        // Overlap is measured against each anchor rather than the union, so empty space between
        // separate anchors costs nothing.
        val overlap = anchorRects.sumOf { anchor ->
            val cut = card.intersect(anchor)
            if (cut.width > 0f && cut.height > 0f) (cut.width * cut.height).toDouble() else 0.0
        }.toFloat()
        // Only the push back towards the target counts; sliding along the side is harmless.
        val out = when (side) {
            // For example, Above with target.top 50, gap 8 and height 100 gives rawY -58. With
            // padding 16, y becomes 16 and out is 74.
            GuideSide.Above, GuideSide.Below -> abs(y - rawY)
            GuideSide.Start, GuideSide.End -> abs(x - rawX)
        }
        val distance = hypot(
            (card.center.x - target.center.x).toDouble(),
            (card.center.y - target.center.y).toDouble(),
        )
        return Evaluated(side, x, y, overlap, out, distance)
    }

    val evaluated = GuideSide.entries.map(::evaluate)
    val preferred = (placement as? PreferSide)?.side
    // On equal scores the earlier side in GuideSide's order wins.
    val chosen = evaluated.firstOrNull { it.side == preferred && it.overlap == 0f && it.out == 0f }
        ?: evaluated.minWith(compareBy<Evaluated>({ it.overlap }, { it.out }, { it.distance }))
    return PlacementResult(IntOffset(chosen.x.roundToInt(), chosen.y.roundToInt()), chosen.side)
}

/**
 * 求预告气泡的位置：按 [Corner] 的顺序取第一个不与 [avoid]（各向外扩 [marginPx]）重叠的角，
 * 角距容器边缘 [paddingPx]；每个角都有重叠时取重叠面积最小的角。
 */
internal fun solveNextTip(
    bubbleSize: IntSize,
    containerSize: IntSize,
    paddingPx: Float,
    marginPx: Float,
    avoid: List<Rect>,
): IntOffset {
    val width = bubbleSize.width.toFloat()
    val height = bubbleSize.height.toFloat()
    val left = paddingPx
    val top = paddingPx
    // As with maxX, a bubble larger than the container stays pinned at the padding.
    val right = (containerSize.width - paddingPx - width).coerceAtLeast(left)
    val bottom = (containerSize.height - paddingPx - height).coerceAtLeast(top)
    // Inflated once here rather than for every corner.
    val blocked = avoid.map { it.inflate(marginPx) }

    // Origins are rounded before scoring, so the overlap is measured at exactly the offset that is
    // returned.
    fun origin(corner: Corner): IntOffset = when (corner) {
        Corner.BottomStart -> IntOffset(left.roundToInt(), bottom.roundToInt())
        Corner.BottomEnd -> IntOffset(right.roundToInt(), bottom.roundToInt())
        Corner.TopEnd -> IntOffset(right.roundToInt(), top.roundToInt())
        Corner.TopStart -> IntOffset(left.roundToInt(), top.roundToInt())
    }

    fun overlap(corner: Corner): Float {
        val at = origin(corner)
        val bubble = Rect(at.x.toFloat(), at.y.toFloat(), at.x + width, at.y + height)
        return blocked.sumOf { rect ->
            val cut = bubble.intersect(rect)
            if (cut.width > 0f && cut.height > 0f) (cut.width * cut.height).toDouble() else 0.0
        }.toFloat()
    }

    val scored = Corner.entries.map { it to overlap(it) }
    // minBy keeps the first of equal minima, so ties also follow Corner's order.
    val chosen = scored.firstOrNull { it.second == 0f } ?: scored.minBy { it.second }
    return origin(chosen.first)
}
