package com.prinetec.zalithlauncher.ui.activities

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Reads and clicks Compose nodes by their text, without the Compose test library. */
internal object ComposeNodes {
    fun <T : View> find(root: View, type: Class<T>): T? {
        if (type.isInstance(root)) return type.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), type)?.let { return it }
        return null
    }

    private fun composeRoot(view: View): ViewRootForTest? {
        if (view is ViewRootForTest) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) composeRoot(view.getChildAt(i))?.let { return it }
        return null
    }

    private fun roots(root: View): List<View> =
        listOfNotNull(root, ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView)

    private fun nodes(root: View): List<SemanticsNode> = roots(root).flatMap { view ->
        val compose = composeRoot(view) ?: return@flatMap emptyList()
        buildList {
            fun walk(node: SemanticsNode) {
                add(node)
                node.children.forEach(::walk)
            }
            walk(compose.semanticsOwner.unmergedRootSemanticsNode)
        }
    }

    private fun SemanticsNode.text(): String =
        config.getOrNull(SemanticsProperties.Text)?.joinToString("") { it.text }.orEmpty()

    fun texts(root: View): List<String> = nodes(root).map { it.text() }.filter { it.isNotEmpty() }

    /** Clicks the clickable node holding [text] (or whose child holds it). */
    fun click(root: View, text: String) {
        val all = nodes(root)
        val target = all.firstOrNull { node ->
            node.config.getOrNull(SemanticsActions.OnClick) != null &&
                (node.text() == text || node.children.any { it.text() == text })
        } ?: throw AssertionError("No clickable '$text' in ${texts(root)}")
        target.config[SemanticsActions.OnClick].action?.invoke()
    }

    fun waitFor(what: String, condition: () -> Boolean) {
        repeat(600) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(20)
        }
        fail("Timed out waiting for $what")
    }
}
