/*
 * Compose modifier element that builds a GlassNode from blur, color and the background store.
 */
package com.prinetec.zalithlauncher.ui.screens.content.elements

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ModifierNodeElement
import com.prinetec.zalithlauncher.viewmodel.BackgroundViewModel

internal data class GlassElement(
    val blur: Int,
    val color: Color,
    val store: BackgroundViewModel
) : ModifierNodeElement<GlassNode>() {
    override fun create(): GlassNode = GlassNode(blur, color, store)

    /**
     * Reuses the existing node and copies only blur and color into it.
     */
    override fun update(node: GlassNode) {
        node.blur = blur
        node.color = color
    }
}
