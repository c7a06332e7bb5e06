/*
 * Draws one active guide step as stacked layers: a scrim with an animated hole over each laid-out
 * node of the step's key, the entry's optional overlay, the card placed by GuideCardMeasurePolicy,
 * and the next-step tip. The nodes' bounds become the anchors, which are written back to the
 * controller after composition and shared with the scope and both measure policies. The card's
 * root rect is reported through onPlaced into contentRect. The scrim gesture handler and the card
 * tap handler read that rect, and the tip policy is given its current value. Both handlers get the
 * callback that arms a gate, and an armed gate advances once the arbiter sees the next step's
 * node.
 */
package com.prinetec.guide

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector4D
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.spring
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * 引导图层：蒙版与镂空、自定义图层、卡片和预告气泡，自下而上叠放。
 *
 * 蒙版在 Initial 阶段接收手势，经 [GuideEventArbiter] 决定穿透、推进或 arm；卡片上的点击由
 * [GuideCardTapHandler] 处理。锚点从 [registry] 读取并回写到 [controller] 的状态。
 */
@Composable
internal fun GuideOverlay(
    controller: GuideController,
    active: GuideState.Active,
    registry: GuideRegistry,
    arbiter: GuideEventArbiter,
    alpha: Float,
    nextTip: @Composable (NextTip) -> Unit,
    animations: GuideAnimations,
) {
    val entry = active.entry
    val density = LocalDensity.current
    val layoutDirection = LocalLayoutDirection.current
    // An intro has no nodes, even when its sentinel key were registered somewhere.
    val nodes = if (entry.isIntro) emptyList() else registry.nodesFor(entry.key)
    // Nodes that are not laid out yet have null bounds and are left out, so anchors stays empty
    // until the first node is placed.
    val anchors = nodes.mapNotNull { it.bounds }
    // This runs after every composition. updateAnchors drops the write when the step has moved on
    // or the list is equal, so an unchanged list sets no new state.
    SideEffect { controller.updateAnchors(active.index, anchors) }
    val scope = remember(anchors, animations) { GuideScope(anchors, animations) }

    // Card rect in root coordinates, reported by the card's measure policy.
    val contentRect = remember(controller) { mutableStateOf<Rect?>(null) }
    // The scrim handler always gets a rect, which is Rect.Zero until the card first reports where
    // it was placed.
    val scrimContentRect = remember(contentRect) { derivedStateOf { contentRect.value ?: Rect.Zero } }
    // The scrim's pointerInput(Unit) and the remembered card tap handler are not restarted on
    // recomposition. They read the arbiter, the controller and the callbacks through these
    // holders, so they see the latest ones.
    val currentArbiter = rememberUpdatedState(arbiter)
    val currentController = rememberUpdatedState(controller)
    val currentOnAdvance = rememberUpdatedState { controller.next() }
    // This is keyed on the step index, so each new step starts with the gate disarmed.
    var gateArmed by remember(controller, active.index) { mutableStateOf(false) }
    val currentOnGateArm = rememberUpdatedState { gateArmed = true }
    val cardTapHandler = remember(contentRect) {
        GuideCardTapHandler(contentRect, currentArbiter, currentController, currentOnGateArm)
    }

    // An armed gate lets the tap reach the app and advances once the next step's node shows up.
    if (gateArmed) {
        LaunchedEffect(controller, active.index) {
            // snapshotFlow re-reads the state the arbiter reads, and first { it } suspends until
            // the arbiter reports true. The step then advances once, and leaving the step cancels
            // the wait.
            snapshotFlow { arbiter.nextAnchorReady(controller, active) }.first { it }
            controller.next()
        }
    }

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .graphicsLayer { this.alpha = alpha }
            // The app below is hit as well; it sees each gesture after the scrim or card had its say.
            .sharePointerInputWithSiblings(),
    ) {
        val containerSize = IntSize(constraints.maxWidth, constraints.maxHeight)
        val paddingPx = with(density) { GuideDefaults.ScreenPadding.toPx() }

        // The key is whether any anchor exists, not the rects themselves, so this runs again when
        // anchors appear or vanish but not when they only move. With no anchors, all() is true, so
        // visible is true.
        LaunchedEffect(controller, active.index, anchors.isNotEmpty()) {
            val visible = anchors.all { rect ->
                rect.left >= 0f && rect.top >= 0f &&
                    rect.right <= containerSize.width && rect.bottom <= containerSize.height
            }
            bringEntryIntoView(entry, anchors, visible, registry)
        }

        // There is one target per laid-out node, and each style field falls back to the
        // controller's default when the node sets none.
        val holeTargets = nodes.mapNotNull { node ->
            val rect = node.bounds ?: return@mapNotNull null
            HoleTarget(
                rect = rect,
                style = HoleStyle(
                    shape = node.holeShape ?: controller.holeShape,
                    borderWidthPx = with(density) { (node.holeBorderWidth ?: controller.holeBorderWidth).toPx() },
                    borderColor = node.holeBorderColor ?: controller.colors.content,
                ),
            )
        }
        // Slots are never dropped: one without a target shrinks to nothing and waits for reuse.
        val slots = remember(controller) { mutableListOf<HoleSlot>() }
        val slotRects = remember(controller) { mutableMapOf<HoleSlot, Animatable<Rect, AnimationVector4D>>() }
        // Example: going from three targets to one leaves slots 1 and 2 with a null target, and a
        // later step with two targets reuses slot 1 from its hidden state.
        while (slots.size < holeTargets.size) slots += HoleSlot(slots.size)
        slots.forEach { slot ->
            val target = holeTargets.getOrNull(slot.index)
            key(slot.index) {
                // The effect restarts whenever the slot's target or the animations change, which
                // cancels the animation still running for the old target.
                LaunchedEffect(slot, target, animations) {
                    animateHole(slot, target, slotRects, animations)
                }
            }
        }

        // Scrim with its holes; it sees every gesture first, in the Initial pass.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
                .drawBehind {
                    // Offscreen compositing keeps the Clear blend inside this layer, so each hole
                    // erases only the scrim and the app shows through beneath.
                    drawRect(controller.colors.scrim)
                    slots.forEach { slot ->
                        val rect = slotRects[slot]?.value ?: return@forEach
                        // The style comes from the slot's last target, so a slot that is shrinking
                        // away keeps its look after its target has become null.
                        val style = slot.lastTarget?.style ?: return@forEach
                        val scale = slot.scale.value
                        if (scale <= 0f) return@forEach
                        drawHole(HoleFrame(rect.scaledBy(scale), style))
                    }
                }
                .pointerInput(Unit) {
                    awaitEachGesture {
                        handleScrimGesture(
                            currentArbiter,
                            currentController,
                            scrimContentRect,
                            currentOnAdvance,
                            currentOnGateArm,
                        )
                    }
                },
        )

        // This is drawn after the scrim and before the card, so it sits between them, and it
        // reaches the step's anchors through scope.
        entry.overlay?.let { overlay ->
            Box(modifier = Modifier.fillMaxSize()) { scope.overlay() }
        }

        val cardShape = nodes.firstNotNullOfOrNull { it.shape } ?: controller.shape
        val preferSide = nodes.firstNotNullOfOrNull { it.preferSide }
        // Example: Auto with a node that prefers a side becomes PreferSide of that side. An
        // explicit placement is kept even when a node prefers a side.
        val effectivePlacement =
            if (entry.placement == GuidePlacement.Auto && preferSide != null) PreferSide(preferSide)
            else entry.placement
        // Both survive step changes because they are keyed only on the controller. cardTarget is
        // handed to the measure policy as targetState, and the offset animation follows its value.
        val sideState = remember(controller) { mutableStateOf<GuideSide?>(null) }
        val cardTarget = remember(controller) { mutableStateOf<IntOffset?>(null) }
        val cardOffset = animatedOffsetOf(cardTarget.value, animations)
        Layout(
            content = {
                Box(
                    modifier = Modifier
                        .clip(cardShape)
                        .pointerInput(Unit, cardTapHandler),
                ) {
                    CompositionLocalProvider(LocalContentColor provides controller.colors.content) {
                        entry.content(scope)
                    }
                }
            },
            measurePolicy = GuideCardMeasurePolicy(
                paddingPx = paddingPx,
                entry = entry,
                anchors = anchors,
                effectivePlacement = effectivePlacement,
                containerSize = containerSize,
                layoutDirection = layoutDirection,
                gapPx = with(density) { GuideDefaults.ContentGap.toPx() },
                animatedOffset = cardOffset,
                sideState = sideState,
                targetState = cardTarget,
                onPlaced = { rect -> if (contentRect.value != rect) contentRect.value = rect },
            ),
        )

        // The last step announces the finish; a step without a tip shows none.
        val tip = when {
            !entry.showNextTip -> null
            // lastIndex is the size minus one. Example: with three entries, index 2 gives Finish,
            // and indices 0 and 1 give TapBlank.
            active.index >= controller.entries.lastIndex -> NextTip.Finish
            else -> NextTip.TapBlank
        }
        val displayedTip = remember(controller) { mutableStateOf<NextTip?>(null) }
        // The tip travels through snapshot state, and NextTipMeasurePolicy gets the same
        // displayedTip holder.
        SideEffect { displayedTip.value = tip }
        val tipTarget = remember(controller) { mutableStateOf<IntOffset?>(null) }
        val tipOffset = animatedOffsetOf(tipTarget.value, animations)
        Layout(
            content = {
                displayedTip.value?.let { shown ->
                    CompositionLocalProvider(LocalContentColor provides controller.colors.content) {
                        nextTip(shown)
                    }
                }
            },
            measurePolicy = NextTipMeasurePolicy(
                targetState = tipTarget,
                animatedOffset = tipOffset,
                displayedTip = displayedTip,
                containerSize = containerSize,
                paddingPx = paddingPx,
                marginPx = with(density) { GuideDefaults.NextTipMargin.toPx() },
                anchors = anchors,
                contentRect = contentRect.value,
            ),
        )
    }
}

/**
 * Moves [slot] to [target] and grows it in; without a target it shrinks away. A slot that was hidden
 * jumps to its new rect so it grows in place instead of flying in from the old one.
 */
private suspend fun animateHole(
    slot: HoleSlot,
    target: HoleTarget?,
    slotRects: MutableMap<HoleSlot, Animatable<Rect, AnimationVector4D>>,
    animations: GuideAnimations,
) {
    val spatialSpring = animations.spatialSpring
    // Without a target only the scale animates to 0 and the rect stays where it is, so the hole
    // shrinks toward its own center.
    if (target == null) {
        slot.exiting = true
        if (animations.enabled) {
            slot.scale.animateTo(0f, spring(spatialSpring.dampingRatio, spatialSpring.stiffness))
        } else {
            slot.scale.snapTo(0f)
        }
        return
    }
    // The first target creates the rect animatable at that rect, so a new slot starts where it
    // belongs.
    val rect = slotRects.getOrPut(slot) { Animatable(target.rect, Rect.VectorConverter) }
    val wasHidden = slot.exiting || slot.scale.value == 0f
    slot.exiting = false
    slot.lastTarget = target
    // Snapping a hidden slot's rect lets it grow in place. With animations off, both the rect and
    // the scale jump to their end values.
    if (wasHidden || !animations.enabled) rect.snapTo(target.rect)
    if (!animations.enabled) {
        slot.scale.snapTo(1f)
        return
    }
    // coroutineScope runs the move and the grow side by side and returns only when both end. A
    // restart of the effect cancels both.
    coroutineScope {
        launch { rect.animateTo(target.rect, spring(spatialSpring.dampingRatio, spatialSpring.stiffness)) }
        launch { slot.scale.animateTo(1f, spring(spatialSpring.dampingRatio, spatialSpring.stiffness)) }
    }
}

/** Offset that follows [target] with the movement spring; null while animation is off or before the first target. */
@Composable
private fun animatedOffsetOf(target: IntOffset?, animations: GuideAnimations): State<IntOffset>? {
    val animatable = remember { Animatable(IntOffset.Zero, IntOffset.VectorConverter) }
    var ready by remember { mutableStateOf(false) }
    LaunchedEffect(target, animations) {
        if (target == null || !animations.enabled) return@LaunchedEffect
        // The first target is snapped to, so the offset does not slide in from zero. Later targets
        // spring toward the target with a one-pixel visibility threshold.
        if (!ready) {
            animatable.snapTo(target)
            ready = true
        } else {
            val spatialSpring = animations.spatialSpring
            animatable.animateTo(target, spring(spatialSpring.dampingRatio, spatialSpring.stiffness, IntOffset(1, 1)))
        }
    }
    return if (animations.enabled && ready) animatable.asState() else null
}

/**
 * The rect is scaled about its center. Example: a 100 by 40 rect at scale 0.5 becomes 50 by 20
 * with the same center.
 */
private fun Rect.scaledBy(scale: Float): Rect {
    val halfWidth = width * scale / 2f
    val halfHeight = height * scale / 2f
    return Rect(center.x - halfWidth, center.y - halfHeight, center.x + halfWidth, center.y + halfHeight)
}

/** Clears the hole out of the scrim and strokes its border when it has one. */
private fun DrawScope.drawHole(frame: HoleFrame) {
    // The outline is built at the rect's size in local coordinates, then translated to the rect's
    // top-left corner.
    val outline = frame.style.shape.createOutline(frame.rect.size, layoutDirection, this)
    translate(frame.rect.left, frame.rect.top) {
        drawOutline(outline, Color.Black, blendMode = BlendMode.Clear)
        if (frame.style.borderWidthPx > 0f) {
            // The border is stroked over the same outline after the clear, so it lies on the
            // hole's edge.
            drawOutline(outline, frame.style.borderColor, style = Stroke(frame.style.borderWidthPx))
        }
    }
}
