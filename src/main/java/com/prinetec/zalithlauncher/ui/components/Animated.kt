package com.prinetec.zalithlauncher.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import com.prinetec.zalithlauncher.setting.LauncherSettings

/**
 * The side an item slides in from when it appears, and out to when it hides.
 */
enum class AnimatedDirection {
    Left,
    Right,
    Up,
    Down
}

/**
 * The state of one item's enter/exit animation, applied with [Modifier.animated].
 */
class AnimatedContext internal constructor(
    internal val progress: Animatable<Float, *>,
    internal val direction: AnimatedDirection
)

/**
 * A row whose items animate in one after another.
 */
interface AnimatedRowScope : RowScope {
    /**
     * One item of the row; [delay] in milliseconds is added to the item's stagger.
     */
    @Composable
    fun AnimatedItem(
        delay: Int? = null,
        content: @Composable RowScope.(AnimatedContext) -> Unit
    )
}

/**
 * Animates an item in while [isVisible] and out when it turns false. The item at [index] starts
 * 40 ms after the one before it, plus [delay] milliseconds; the launcher's animation speed scales
 * both, and with page animations off the item just appears.
 */
@Composable
fun rememberAnimatedContext(
    isVisible: Boolean,
    index: Int = 0,
    delay: Int = 0,
    direction: AnimatedDirection = AnimatedDirection.Down
): AnimatedContext {
    // Starts hidden, so a visible item animates in on first composition.
    val progress = remember { Animatable(0f) }
    val enabled = LauncherSettings.launcherSwapAnimEnabled.state
    val speedLevel = LauncherSettings.launcherAnimateSpeedLevel.state.coerceAtLeast(1)
    LaunchedEffect(isVisible, enabled) {
        val target = if (isVisible) 1f else 0f
        if (!enabled) {
            progress.snapTo(target)
        } else {
            // Level 10 is normal speed; level 20 halves every time.
            val scale = 10f / speedLevel
            progress.animateTo(
                targetValue = target,
                animationSpec = tween(
                    durationMillis = (300 * scale).toInt(),
                    delayMillis = if (isVisible) ((index * 40 + delay) * scale).toInt() else 0,
                    easing = FastOutSlowInEasing
                )
            )
        }
    }
    return remember(progress, direction) { AnimatedContext(progress, direction) }
}

/**
 * Fades and slides this element by [context]: hidden it sits 40 dp towards its direction,
 * fully transparent.
 */
fun Modifier.animated(context: AnimatedContext): Modifier = graphicsLayer {
    val value = context.progress.value
    val offset = (1f - value) * 40.dp.toPx()
    alpha = value
    when (context.direction) {
        AnimatedDirection.Left -> translationX = -offset
        AnimatedDirection.Right -> translationX = offset
        AnimatedDirection.Up -> translationY = -offset
        AnimatedDirection.Down -> translationY = offset
    }
}
