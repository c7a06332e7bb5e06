/*
 * Places one label per target rectangle inside a container so that labels stay clear of every
 * target and of each other, and the leader line joining each target to its label crosses no other
 * target, label or line. calloutCandidates builds each target's list of label positions: four
 * positions beside the target come first, then a grid over the container. solveGuideCallouts
 * searches depth first over one candidate per target and keeps the conflict-free layout with the
 * smallest total label-to-target distance. If no such layout exists, it places labels greedily
 * instead. The segment helpers test for crossings using cross-product orientation.
 */
package com.prinetec.guide

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntSize
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

internal fun solveGuideCallouts(
    targets: List<Rect>,
    labelSizes: List<IntSize>,
    containerSize: IntSize,
    paddingPx: Float,
    gapPx: Float,
    labelSpacingPx: Float
): List<GuideCalloutPlacement> {
    // A mismatch throws IllegalArgumentException, because labels are paired with targets by index.
    require(targets.size == labelSizes.size)
    if (targets.isEmpty()) return emptyList()

    val options = targets.indices.map { index ->
        calloutCandidates(
            target = targets[index],
            labelSize = labelSizes[index],
            containerSize = containerSize,
            paddingPx = paddingPx,
            gapPx = gapPx
        )
    }

    // The nested search reads and writes these, so they hold the best complete layout across all
    // branches.
    var best: List<GuideCalloutPlacement>? = null
    var bestScore = Double.MAX_VALUE

    // Depth-first search over candidate combinations, pruning branches that cannot beat the best total distance.
    fun search(index: Int, current: List<GuideCalloutPlacement>, score: Double) {
        // Distances are never negative, so a partial sum that already equals or exceeds the best
        // total cannot win. Because the test is >=, a later layout with the same score never
        // replaces an earlier one.
        if (score >= bestScore) return
        // Reaching here means every target has a placement and the score is strictly below the
        // previous best.
        if (index == targets.size) {
            best = current
            bestScore = score
            return
        }

        options[index].forEach { candidate ->
            val placement = candidate.placement(targets[index])
            if (targets.any { target -> placement.labelRect.overlaps(target) }) return@forEach
            // The target's own index is skipped, since its leader line starts at that target.
            val intersectsOtherTarget = targets.indices.any { otherIndex ->
                otherIndex != index && segmentIntersectsRect(
                    start = placement.targetPoint,
                    end = placement.labelPoint,
                    rect = targets[otherIndex]
                )
            }
            if (intersectsOtherTarget) return@forEach

            // The new label, grown by labelSpacingPx, must not touch earlier labels. Its leader
            // line must not cross their lines, and neither line may pass through the other's
            // label.
            val crossesExisting = current.any { existing ->
                val labelClearanceBlocked =
                    placement.labelRect.inflate(labelSpacingPx).overlaps(existing.labelRect)
                labelClearanceBlocked ||
                    segmentsIntersect(
                        placement.targetPoint,
                        placement.labelPoint,
                        existing.targetPoint,
                        existing.labelPoint
                    ) ||
                    segmentIntersectsRect(
                        placement.targetPoint,
                        placement.labelPoint,
                        existing.labelRect
                    ) ||
                    segmentIntersectsRect(
                        existing.targetPoint,
                        existing.labelPoint,
                        placement.labelRect
                    )
            }
            if (crossesExisting) return@forEach

            // current + placement builds a new list, so sibling branches never see this choice.
            search(
                index = index + 1,
                current = current + placement,
                score = score + placement.distanceTo(targets[index])
            )
        }
    }

    search(0, emptyList(), 0.0)
    // best is null only when no branch reached the last target.
    best?.let { return it }

    // No conflict-free layout found: greedily take the first label that doesn't overlap already placed ones.
    val fallback = mutableListOf<GuideCalloutPlacement>()
    // The fallback only checks label-to-label overlap. If every candidate overlaps, it takes the
    // first one anyway.
    options.forEachIndexed { index, candidates ->
        val candidate = candidates.firstOrNull { placed ->
            fallback.none { existing -> placed.labelRect.overlaps(existing.labelRect) }
        } ?: candidates.first()
        fallback += candidate.placement(targets[index])
    }
    return fallback
}

/**
 * Straight-line distance between centres. For example, dx = 30 and dy = 40 give 50.
 */
private fun GuideCalloutPlacement.distanceTo(target: Rect): Double {
    val dx = labelRect.center.x - target.center.x
    val dy = labelRect.center.y - target.center.y
    return hypot(dx.toDouble(), dy.toDouble())
}

private fun calloutCandidates(
    target: Rect,
    labelSize: IntSize,
    containerSize: IntSize,
    paddingPx: Float,
    gapPx: Float
): List<CalloutCandidate> {
    val labelWidth = labelSize.width.toFloat()
    val labelHeight = labelSize.height.toFloat()
    val minX = paddingPx
    val minY = paddingPx
    // coerceAtLeast pins an oversized label to the padding. For width 200, padding 16 and label
    // 180, 200 − 16 − 180 = 4 becomes 16.
    val maxX = (containerSize.width - paddingPx - labelWidth).coerceAtLeast(minX)
    val maxY = (containerSize.height - paddingPx - labelHeight).coerceAtLeast(minY)

    // Only the top-left corner is clamped, so the label's size never changes.
    fun rect(x: Float, y: Float): Rect {
        val left = x.coerceIn(minX, maxX)
        val top = y.coerceIn(minY, maxY)
        return Rect(left = left, top = top, right = left + labelWidth, bottom = top + labelHeight)
    }

    // Each label is centred on the target with gapPx between them. Clamping can push a label back
    // onto the target, which the filter then drops.
    val preferred = listOf(
        CalloutSide.Above to rect(target.center.x - labelWidth / 2f, target.top - gapPx - labelHeight),
        CalloutSide.Below to rect(target.center.x - labelWidth / 2f, target.bottom + gapPx),
        CalloutSide.Left to rect(target.left - gapPx - labelWidth, target.center.y - labelHeight / 2f),
        CalloutSide.Right to rect(target.right + gapPx, target.center.y - labelHeight / 2f)
    ).map { (side, labelRect) -> CalloutCandidate(labelRect, side) }
        .filter { candidate -> !candidate.labelRect.overlaps(target) }

    // For minX 16 and maxX 216 the columns are 16, 66, 116, 166, 216, plus one column aligned with
    // the target's centre.
    val xs = listOf(
        minX,
        minX + (maxX - minX) / 4f,
        minX + (maxX - minX) / 2f,
        minX + (maxX - minX) * 3f / 4f,
        maxX,
        target.center.x - labelWidth / 2f
    ).map { value -> value.coerceIn(minX, maxX) }

    val ys = listOf(
        minY,
        minY + (maxY - minY) / 4f,
        minY + (maxY - minY) / 2f,
        minY + (maxY - minY) * 3f / 4f,
        maxY,
        target.center.y - labelHeight / 2f
    ).map { value -> value.coerceIn(minY, maxY) }

    // Grid of positions spread over the container, used when the preferred sides don't fit.
    val distributed = xs.flatMap { x -> ys.map { y -> rect(x, y) } }
        .filter { labelRect -> !labelRect.overlaps(target) }
        .map { labelRect -> CalloutCandidate(labelRect, labelRect.sideBetween(target)) }

    // Clamping can produce the same spot twice. Preferred entries come first, so they win over
    // grid duplicates with the same rounded corner and side.
    return (preferred + distributed)
        .distinctBy { candidate ->
            Triple(
                candidate.labelRect.left.roundToInt(),
                candidate.labelRect.top.roundToInt(),
                candidate.side
            )
        }
}

/**
 * The candidate sides are the directions in which the label lies wholly beyond a target edge. When
 * there are two, the better-aligned one wins. For example, with Above off by 10 in x and Left off
 * by 40 in y, Above is chosen. If no side applies, it returns Above.
 */
private fun Rect.sideBetween(target: Rect): CalloutSide {
    val directions = buildList {
        if (bottom <= target.top) add(CalloutSide.Above)
        if (top >= target.bottom) add(CalloutSide.Below)
        if (right <= target.left) add(CalloutSide.Left)
        if (left >= target.right) add(CalloutSide.Right)
    }
    return directions.minByOrNull { side ->
        when (side) {
            CalloutSide.Above, CalloutSide.Below -> abs(center.x - target.center.x)
            CalloutSide.Left, CalloutSide.Right -> abs(center.y - target.center.y)
        }
    } ?: CalloutSide.Above
}

private fun segmentsIntersect(
    a: Offset,
    b: Offset,
    c: Offset,
    d: Offset
): Boolean {
    // If the bounding boxes are disjoint, the segments cannot meet. This also handles collinear
    // segments that don't overlap.
    if (max(a.x, b.x) < min(c.x, d.x)) return false
    if (max(c.x, d.x) < min(a.x, b.x)) return false
    if (max(a.y, b.y) < min(c.y, d.y)) return false
    if (max(c.y, d.y) < min(a.y, b.y)) return false

    val abC = cross(a, b, c)
    val abD = cross(a, b, d)
    val cdA = cross(c, d, a)
    val cdB = cross(c, d, b)
    // Each segment's endpoints must lie on opposite sides of, or on, the other segment's line.
    // Because the comparisons are inclusive, touching counts as intersecting.
    return (abC <= 0f && abD >= 0f || abC >= 0f && abD <= 0f) &&
        (cdA <= 0f && cdB >= 0f || cdA >= 0f && cdB <= 0f)
}

private fun segmentIntersectsRect(start: Offset, end: Offset, rect: Rect): Boolean {
    // A segment that ends inside the rectangle may cross no edge, so its endpoints are checked
    // first.
    if (rect.contains(start) || rect.contains(end)) return true
    val topLeft = rect.topLeft
    val topRight = rect.topRight
    val bottomRight = rect.bottomRight
    val bottomLeft = rect.bottomLeft
    return segmentsIntersect(start, end, topLeft, topRight) ||
        segmentsIntersect(start, end, topRight, bottomRight) ||
        segmentsIntersect(start, end, bottomRight, bottomLeft) ||
        segmentsIntersect(start, end, bottomLeft, topLeft)
}

/**
 * The sign tells which side of line a–b the point lies on, and zero means the three points are
 * collinear.
 */
private fun cross(a: Offset, b: Offset, point: Offset): Float =
    (b.x - a.x) * (point.y - a.y) - (b.y - a.y) * (point.x - a.x)
