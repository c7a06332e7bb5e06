package com.prinetec.guide

import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.composed
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.Dp

val LocalGuideRegistry = compositionLocalOf<GuideRegistry?> { null }

/**
 * 修饰 Composable，使其成为引导步骤的高亮目标。
 *
 * @param key 引导节点的 key。
 * @param preferSide 可选引导卡片偏好位置。
 * @param holeShape 可选镂空形状。
 * @param holeBorderWidth 可选镂空边框宽度。
 * @param holeBorderColor 可选镂空边框颜色。
 * @param shape 可选卡片形状。
 */
fun Modifier.guideNode(
    key: GuideKey,
    preferSide: GuideSide? = null,
    holeShape: Shape? = null,
    holeBorderWidth: Dp? = null,
    holeBorderColor: Color? = null,
    shape: Shape? = null,
): Modifier = composed {
    // With no registry provided, the modifier is returned unchanged and the node never registers.
    val registry = LocalGuideRegistry.current ?: return@composed this

    val node = remember(key) { GuideNode(key = key) }

    // Changing key or registry disposes first, detaching the old node before the new one attaches.
    DisposableEffect(key, registry) {
        registry.attach(node)
        onDispose { registry.detach(node) }
    }

    // Runs after every successful recomposition, so side and style track the latest arguments.
    SideEffect {
        registry.updatePreferSide(node, preferSide)
        registry.updateStyle(node, holeShape, holeBorderWidth, holeBorderColor, shape)
    }

    this
        .bringIntoViewRequester(node.bringIntoViewRequester)
        .onGloballyPositioned { coords ->
            registry.updateBounds(node, coords.boundsInRoot())
        }
}

/**
 * 向当前引导注册一个自定义滚动处理器。
 *
 * @param scroll 收到引导节点的 key 时 suspend 滚动该节点，其 Boolean 结果交给 registry。
 */
fun Modifier.guideScrollTo(
    scroll: suspend (GuideKey) -> Boolean
): Modifier = composed {
    val registry = LocalGuideRegistry.current ?: return@composed this
    val currentScroll by rememberUpdatedState(scroll)

    DisposableEffect(registry) {
        // Created once per registry so removal receives the same instance; it reads currentScroll,
        // so a new lambda needs no re-registration.
        val handler: suspend (GuideKey) -> Boolean = { key -> currentScroll(key) }
        registry.addScrollHandler(handler)
        onDispose { registry.removeScrollHandler(handler) }
    }

    this
}
