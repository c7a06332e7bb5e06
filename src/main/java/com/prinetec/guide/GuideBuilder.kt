package com.prinetec.guide

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * DSL builder that collects [GuideEntry] declarations for a tour.
 *
 * The order in which entries are added is the tour order. Use [entry] for ordinary
 * targeted steps; use [intro] for an untargeted welcome modal.
 */
class GuideBuilder {
    /**
     * Insertion order is the tour order. Duplicates are kept, so one key can appear in several
     * steps.
     */
    internal val entries: MutableList<GuideEntry> = mutableListOf()

    /**
     * Adds a step that spotlights the group registered under [key].
     *
     * @param key Group key that identifies the node tree to spotlight.
     * @param nodeClick Whether the highlighted node forwards clicks while the step is active.
     * @param waitForNextNode Whether replay should stop before the next forwarded interaction node.
     * Defaults to true when [nodeClick] is [NodeClickMode.PassThrough].
     * @param advanceOnScrimClick Whether a non-forwarded scrim click advances this step.
     * @param placement Where tooltip content is placed relative to the target.
     * @param showNextTip Whether the tooltip shows a next or finish tip button.
     * @param overlay Optional custom overlay rendered above the component.
     * @param content Tooltip content for this step.
     */
    fun entry(
        key: GuideKey,
        nodeClick: NodeClickMode = NodeClickMode.Intercept,
        waitForNextNode: Boolean = nodeClick == NodeClickMode.PassThrough,
        advanceOnScrimClick: Boolean = true,
        placement: GuidePlacement = GuidePlacement.Auto,
        showNextTip: Boolean = true,
        overlay: (@Composable GuideScope.() -> Unit)? = null,
        content: @Composable GuideScope.() -> Unit,
    ) {
        // waitForNextNode's default is taken from the nodeClick passed in this call. PassThrough
        // alone gives true, and an explicit value overrides it.
        entries.add(
            GuideEntry(
                key = key,
                nodeClick = nodeClick,
                waitForNextNode = waitForNextNode,
                advanceOnScrimClick = advanceOnScrimClick,
                placement = placement,
                showNextTip = showNextTip,
                overlay = overlay,
                content = content,
            )
        )
    }

    /**
     * Adds an untargeted welcome step with no spotlighted component.
     *
     * The step renders [content] as a centered modal over the scrim.
     *
     * @param showNextTip Whether the tooltip shows a next or finish tip button.
     * @param content Tooltip content for the welcome step.
     */
    fun intro(
        showNextTip: Boolean = true,
        content: @Composable GuideScope.() -> Unit,
    ) {
        // Each call creates a new anonymous key that equals only itself. Two intro steps never
        // share a key, and no key built elsewhere can equal it. Fixed Center placement gives the
        // centered modal without a target to measure.
        entries.add(
            GuideEntry(
                // Fresh sentinel key for the untargeted step
                key = object : GuideKey {},
                nodeClick = NodeClickMode.Intercept,
                advanceOnScrimClick = true,
                placement = GuidePlacement.Fixed(Alignment.Center),
                showNextTip = showNextTip,
                overlay = null,
                content = content,
                isIntro = true,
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
    return remember(colors, holeShape, holeBorderWidth, shape, backBehavior) {
        val guideBuilder = GuideBuilder()
        guideBuilder.builder()
        // toList snapshots the steps in the order they were added, so the controller never sees
        // later changes to the builder.
        GuideController(
            guideBuilder.entries.toList(),
            colors,
            holeShape,
            holeBorderWidth,
            shape,
            backBehavior
        )
    }
}
