/*
 * Tracks which composables are guide targets and how to scroll to them. The guideNode modifier
 * keeps one GuideNode per key attached while it is in composition. It pushes the preferred side
 * and style to that node after each composition and records the node's root-relative bounds on
 * each layout. The guideScrollTo modifier keeps a scroll handler registered for as long as it
 * stays in composition. Callers query by key through nodesFor and rectsFor. Both modifiers leave
 * the chain unchanged when no registry is provided.
 */
package com.prinetec.guide

import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.composed
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.Dp

/**
 * Defaults to null, so both modifiers below return the receiver unchanged unless a registry is
 * provided.
 */
val LocalGuideRegistry = compositionLocalOf<GuideRegistry?> { null }

/**
 * 一个 [GuideHost] 内全部引导节点与滚动处理器的登记处。
 *
 * 同一 key 可对应多个节点；节点列表是快照状态，按 key 查询的图层会随节点增减重组。
 */
class GuideRegistry {
    /**
     * Snapshot list, so anything reading nodesFor or rectsFor is recomposed when nodes attach or
     * detach.
     */
    private val nodes = mutableStateListOf<GuideNode>()
    /**
     * Plain list, not observed; the order of addition is the order in which bringIntoView tries
     * handlers.
     */
    private val scrollHandlers = mutableListOf<suspend (GuideKey) -> Boolean>()

    fun attach(node: GuideNode) {
        // The identity check stops a repeated attach from listing the same node twice, while
        // distinct nodes with equal keys still coexist.
        if (nodes.none { it === node }) nodes.add(node)
    }

    fun detach(node: GuideNode) {
        nodes.removeAll { it === node }
    }

    fun updateBounds(node: GuideNode, bounds: Rect) {
        // Writes only on change, so a layout pass with the same rectangle leaves the node
        // untouched.
        if (node.bounds != bounds) node.bounds = bounds
    }

    fun updatePreferSide(node: GuideNode, side: GuideSide?) {
        if (node.preferSide != side) node.preferSide = side
    }

    fun updateStyle(
        node: GuideNode,
        holeShape: Shape?,
        holeBorderWidth: Dp?,
        holeBorderColor: Color?,
        shape: Shape?,
    ) {
        if (node.holeShape != holeShape) node.holeShape = holeShape
        if (node.holeBorderWidth != holeBorderWidth) node.holeBorderWidth = holeBorderWidth
        if (node.holeBorderColor != holeBorderColor) node.holeBorderColor = holeBorderColor
        if (node.shape != shape) node.shape = shape
    }

    fun addScrollHandler(handler: suspend (GuideKey) -> Boolean) {
        scrollHandlers.add(handler)
    }

    fun removeScrollHandler(handler: suspend (GuideKey) -> Boolean) {
        // Removal compares by equality, so guideScrollTo hands over the same lambda instance it
        // added.
        scrollHandlers.remove(handler)
    }

    /** 注册在 [key] 下的节点，按注册顺序 */
    fun nodesFor(key: GuideKey): List<GuideNode> = nodes.filter { it.key == key }

    /** 注册在 [key] 下、已完成布局的节点矩形 */
    fun rectsFor(key: GuideKey): List<Rect> = nodesFor(key).mapNotNull { it.bounds }

    /**
     * 把 [key] 的节点滚动到视野内：先依次询问滚动处理器，第一个返回 true 的即算完成；
     * 都未处理时，请求每个已注册节点自行滚入视野。
     */
    suspend fun bringIntoView(key: GuideKey) {
        // A copy, since a handler may remove itself while scrolling.
        for (handler in scrollHandlers.toList()) {
            // Stops at the first true; a false passes the key on to the next handler.
            if (handler(key)) return
        }
        // Reached only when no handler returned true, including when none are registered.
        nodesFor(key).forEach { it.bringIntoViewRequester.bringIntoView() }
    }
}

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
    val registry = LocalGuideRegistry.current ?: return@composed this

    // A key change creates a new node; the keyed effect below then detaches the old node and
    // attaches this one.
    val node = remember(key) { GuideNode(key = key) }

    DisposableEffect(key, registry) {
        registry.attach(node)
        onDispose { registry.detach(node) }
    }

    // Runs after every successful composition, so changed arguments reach the node, and equal
    // values are skipped by the update methods.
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
    // Lets the registered handler call the latest lambda without re-registering when scroll
    // changes.
    val currentScroll by rememberUpdatedState(scroll)

    DisposableEffect(registry) {
        // One instance per effect run, so add and remove receive the same reference.
        val handler: suspend (GuideKey) -> Boolean = { key -> currentScroll(key) }
        registry.addScrollHandler(handler)
        onDispose { registry.removeScrollHandler(handler) }
    }

    this
}
