package com.prinetec.zalithlauncher

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.AccessibilityAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Finds and works Compose nodes through their semantics, in every window the app opens (dialogs
 * too), the way a user would: by the text they show.
 */
class ComposeSemantics {
    private val roots = mutableListOf<ViewRootForTest>()

    init {
        ViewRootForTest.onViewCreatedCallback = { roots += it }
    }

    /** Lets frames, posted work and background loads run until [done] holds, or fails. */
    fun waitUntil(done: () -> Boolean) = awaitMainLooper(done)

    fun idle() = repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }

    private fun nodes(): Sequence<SemanticsNode> = roots.asSequence()
        .filter { it.view.isAttachedToWindow }
        .flatMap { root -> root.semanticsOwner.unmergedRootSemanticsNode.let(::walk) }

    private fun walk(node: SemanticsNode): Sequence<SemanticsNode> =
        sequenceOf(node) + node.children.asSequence().flatMap(::walk)

    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map(AnnotatedString::text) +
            config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text)

    fun find(text: String): SemanticsNode? = nodes().firstOrNull { text in it.texts() }

    /** Every text shown, in every window. */
    fun texts(): List<String> = nodes().flatMap { it.texts() }.toList()

    fun exists(text: String) = find(text) != null

    /** Clicks the nearest clickable node at or above the node showing [text]. */
    fun click(text: String) = act(text, SemanticsActions.OnClick)

    /** Long-presses the nearest node at or above the node showing [text] that takes a long press. */
    fun longClick(text: String) = act(text, SemanticsActions.OnLongClick)

    private fun act(text: String, key: SemanticsPropertyKey<AccessibilityAction<() -> Boolean>>) {
        var node: SemanticsNode? = find(text) ?: throw AssertionError("No node shows \"$text\"")
        while (node != null && node.config.getOrNull(key) == null) node = node.parent
        val action = node?.config?.getOrNull(key) ?: throw AssertionError("\"$text\" takes no ${key.name}")
        action.action!!.invoke()
        idle()
    }

    /** Replaces the text of the text field that shows [current]. */
    fun replaceText(current: String, text: String) {
        val node = find(current) ?: throw AssertionError("No field shows \"$current\"")
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        idle()
    }

    fun close() {
        ViewRootForTest.onViewCreatedCallback = null
    }
}

/**
 * Lets the main looper run, its clock advancing, while work on other threads goes on, until [done]
 * holds, or fails.
 */
fun awaitMainLooper(done: () -> Boolean) {
    repeat(600) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (done()) return
        Thread.sleep(20)
    }
    throw AssertionError("The condition was never met")
}

/** Sends a finger's [action] at [at] to this view, in the gesture that went down at [downTime], and lets a frame run. */
fun View.touch(downTime: Long, action: Int, at: Offset) {
    val event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, at.x, at.y, 0)
    dispatchTouchEvent(event)
    event.recycle()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
}

/** The first view of [type] in this view's tree. */
fun <T : View> View.findView(type: Class<T>): T? {
    if (type.isInstance(this)) return type.cast(this)
    if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).findView(type)?.let { return it }
    return null
}
