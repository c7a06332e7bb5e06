package com.prinetec.guide

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * Key of the step of the active guide, or null when no guide is active.
 */
val LocalGuideStep = compositionLocalOf<GuideKey?> { null }

/**
 * Hosts [content] with every guide's target registry and paints the overlay for whichever
 * guide is active, and fades it out smoothly when the guide ends or another takes over.
 *
 * @param guides The [GuideController]s coordinated by this Host.
 *        The active one decides which guide's overlay is drawn.
 * @param nextTip The composable rendered at the bottom of the card.
 * @param animations Overlay animation configuration.
 * @param content App content.
 */
@Composable
fun GuideHost(
    guides: Array<GuideController>,
    modifier: Modifier = Modifier,
    nextTip: @Composable (NextTip) -> Unit = {},
    animations: GuideAnimations = GuideAnimations.Default,
    content: @Composable () -> Unit,
) {
    // Created once per host and shared by the content (through LocalGuideRegistry) and the
    // overlay, so targets registered by the content are found by the overlay.
    val registry = remember { GuideRegistry() }
    val guideList = guides.toList()
    // Rebuilt when the guides or the registry change; a new array holding the same guides keeps it.
    val arbiter = remember(guideList, registry) { GuideEventArbiter(guideList, registry) }

    // Every guide's state is collected; the last active one wins.
    var activeController: GuideController? = null
    var activeState: GuideState.Active? = null
    // collectAsState runs once per guide in array order, so the array's size and order should stay
    // stable across recompositions.
    guides.forEach { guide ->
        val state = guide.state.collectAsState().value
        if (state is GuideState.Active) {
            activeController = guide
            activeState = state
        }
    }
    // Keep the last shown guide so the overlay can still fade out after it ends.
    var controller by remember { mutableStateOf<GuideController?>(null) }
    var active by remember { mutableStateOf<GuideState.Active?>(null) }
    // Updated only while a guide is active; once none is, the last controller and step are kept so
    // the fade-out can still draw them.
    if (activeController != null && activeState != null) {
        controller = activeController
        active = activeState
    }

    // Overlay transparency: Smooth fade in/out.
    val target = if (activeController != null) 1f else 0f
    val fadeAlpha by animateFloatAsState(
        targetValue = target,
        animationSpec = if (animations.enabled) {
            spring(animations.fadeSpring.dampingRatio, animations.fadeSpring.stiffness)
        } else snap(),
        label = "guideFade",
    )

    // Control interception and respond to Back events.
    BackHandler(enabled = activeController != null) {
        // While enabled, Back is consumed even when backBehavior is not Finish.
        val ctrl = activeController ?: return@BackHandler
        if (ctrl.backBehavior == GuideBack.Finish) {
            ctrl.finish()
        }
    }

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        CompositionLocalProvider(
            LocalGuideRegistry provides registry,
            LocalGuideStep provides activeState?.entry?.key
        ) {
            content()
        }
        // As long as there is content to animate, or the animation is fading out → keep the coverage layer.
        val shownController = controller
        val shownActive = active
        // Drawn after the content so it sits above it; removed once the fade reaches 0.
        if (shownController != null && shownActive != null && fadeAlpha > 0f) {
            GuideOverlay(shownController, shownActive, registry, arbiter, fadeAlpha, nextTip, animations)
        }
    }
}
