/*
 * Provides a draw modifier for the launcher background. It reports the background's screen bounds
 * to the view model and can record the background into a blurred graphics layer. The element
 * carries settings that Compose compares, and the node owns the layer, publishes it as the store's
 * glassLayer while recording, and clears it again when recording stops or the node detaches.
 */
package com.prinetec.zalithlauncher.ui.screens.content.elements

import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.BlurEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionOnScreen
import androidx.compose.ui.node.DrawModifierNode
import androidx.compose.ui.node.GlobalPositionAwareModifierNode
import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.node.invalidateDraw
import androidx.compose.ui.node.requireGraphicsContext
import androidx.compose.ui.unit.toSize
import com.prinetec.zalithlauncher.viewmodel.BackgroundViewModel

/**
 * As a data class, equality covers all five fields, so Compose calls update only when one of them
 * differs from the previous element.
 */
internal data class BackgroundCaptureElement(
    val store: BackgroundViewModel,
    val recordContent: Boolean,
    val displayBlurred: Boolean,
    val blurRadiusPx: Float,
    val whiteOverlayAlpha: Float
) : ModifierNodeElement<BackgroundCaptureNode>() {
    override fun create(): BackgroundCaptureNode =
        BackgroundCaptureNode(store, recordContent, displayBlurred, blurRadiusPx, whiteOverlayAlpha)

    /**
     * The node's draw reads these fields directly, so after copying them the draw must be
     * invalidated. For example, a new blur radius is only applied after the next recording.
     */
    override fun update(node: BackgroundCaptureNode) {
        node.recordContent = recordContent
        node.displayBlurred = displayBlurred
        node.blurRadiusPx = blurRadiusPx
        node.whiteOverlayAlpha = whiteOverlayAlpha
        node.invalidateDraw()
    }
}

/**
 * Reports the background's screen-space bounds to [store]. With [recordContent] it records the
 * background into a blurred layer that glass draws when no blurred frame exists; with
 * [displayBlurred] it shows that layer, under a soft-light white layer, instead of the content.
 */
internal class BackgroundCaptureNode(
    val store: BackgroundViewModel,
    var recordContent: Boolean,
    var displayBlurred: Boolean,
    var blurRadiusPx: Float,
    var whiteOverlayAlpha: Float
) : Modifier.Node(), DrawModifierNode, GlobalPositionAwareModifierNode {
    /**
     * The layer is created lazily on the first draw that needs it, reused on later frames, and set
     * back to null by releaseLayer.
     */
    private var layer: GraphicsLayer? = null

    override fun onGloballyPositioned(coordinates: LayoutCoordinates) {
        // The rect uses screen coordinates. For example, a box at (0, 48) sized 1080x2000 becomes
        // Rect(0, 48, 1080, 2048).
        store.updateBounds(Rect(coordinates.positionOnScreen(), coordinates.size.toSize()))
    }

    override fun onDetach() {
        releaseLayer()
    }

    override fun ContentDrawScope.draw() {
        // When neither flag is set, the layer is released at once, so glass no longer points at an
        // outdated recording.
        if (!recordContent && !displayBlurred) {
            releaseLayer()
            drawContent()
            return
        }
        val layer = layer ?: requireGraphicsContext().createGraphicsLayer().also { layer = it }
        // A radius of 0 gives no render effect, so the layer holds the content unblurred.
        layer.renderEffect = if (blurRadiusPx > 0f) BlurEffect(blurRadiusPx, blurRadiusPx, TileMode.Clamp) else null
        // The content is recorded again on every draw, so the layer follows changes in the
        // background.
        layer.record { this@draw.drawContent() }
        // The identity checks avoid writing the store on every frame. The store is cleared only if
        // it still holds this node's layer.
        if (recordContent && store.glassLayer !== layer) store.glassLayer = layer
        else if (!recordContent && store.glassLayer === layer) store.glassLayer = null
        if (displayBlurred) {
            drawLayer(layer)
            // The white rect uses the soft-light blend over the blurred layer, with strength set
            // by whiteOverlayAlpha.
            drawRect(color = Color.White.copy(alpha = whiteOverlayAlpha), blendMode = BlendMode.Softlight)
        } else {
            drawContent()
        }
    }

    private fun releaseLayer() {
        val layer = layer ?: return
        // The store is cleared before the release, so glass never keeps a layer that has been
        // released.
        if (store.glassLayer === layer) store.glassLayer = null
        // requireGraphicsContext needs an attached node, so a detached node only drops its
        // reference.
        if (isAttached) requireGraphicsContext().releaseGraphicsLayer(layer)
        this.layer = null
    }
}
