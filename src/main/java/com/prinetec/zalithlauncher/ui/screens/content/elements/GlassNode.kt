/*
 * Draws a frosted-glass backdrop behind a composable's content by painting the shared background,
 * held by BackgroundViewModel, beneath the content in screen coordinates. onGloballyPositioned
 * records the layout coordinates and requests a redraw. Each draw then undoes the node's
 * local-to-screen transform and paints either the pre-blurred frame image or the glass layer at
 * the background bounds. It then lays the tint color over it and, when needed, a soft-light white
 * wash. Nothing is drawn when blur is not positive, background opacity is 100 or more, the bounds
 * are empty or the node is detached.
 */
package com.prinetec.zalithlauncher.ui.screens.content.elements

import android.graphics.Matrix as AndroidMatrix
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.node.DrawModifierNode
import androidx.compose.ui.node.GlobalPositionAwareModifierNode
import androidx.compose.ui.node.invalidateDraw
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import com.prinetec.zalithlauncher.setting.LauncherSettings
import com.prinetec.zalithlauncher.viewmodel.BackgroundViewModel
import com.prinetec.zalithlauncher.viewmodel.whiteOverlayAlpha
import kotlin.math.roundToInt

internal class GlassNode(
    blur: Int,
    color: Color,
    val store: BackgroundViewModel
) : Modifier.Node(), DrawModifierNode, GlobalPositionAwareModifierNode {
    /**
     * Setters ignore equal values, so an unchanged update from GlassElement causes no extra
     * redraw, while a real change invalidates draw.
     */
    var blur: Int = blur
        set(value) {
            if (field == value) return
            field = value
            invalidateDraw()
        }

    var color: Color = color
        set(value) {
            if (field == value) return
            field = value
            invalidateDraw()
        }

    private var layoutCoordinates: LayoutCoordinates? = null
    /**
     * These matrices and the nine-float array are reused on every draw instead of being allocated
     * each frame.
     */
    private val localToScreen = Matrix()
    private val androidMatrix = AndroidMatrix()
    private val invertedMatrix = AndroidMatrix()
    private val matrixValues = FloatArray(9)

    /**
     * A position change moves where the screen-space background lands under this node, so a redraw
     * is needed.
     */
    override fun onGloballyPositioned(coordinates: LayoutCoordinates) {
        layoutCoordinates = coordinates
        invalidateDraw()
    }

    override fun onDetach() {
        layoutCoordinates = null
    }

    override fun ContentDrawScope.draw() {
        drawGlass(this)
        drawContent()
    }

    private fun drawGlass(drawScope: DrawScope) {
        if (blur <= 0 || LauncherSettings.launcherBackgroundOpacity.flow.value >= 100) return
        val backgroundBounds = store.backgroundBounds
        val coordinates = layoutCoordinates
        if (backgroundBounds.isEmpty || coordinates == null || !coordinates.isAttached) return

        localToScreen.reset()
        coordinates.transformToScreen(localToScreen)
        androidMatrix.setFromComposeMatrix(localToScreen, matrixValues)
        // A non-invertible transform, such as one scaled to zero, gives no way back to screen
        // space, so the glass is skipped.
        if (!androidMatrix.invert(invertedMatrix)) return

        // Read once so that the image choice and the later white-overlay check see the same frame.
        val blurredBackgroundFrame = store.blurredBackgroundFrame
        drawScope.drawIntoCanvas { composeCanvas ->
            val nativeCanvas = composeCanvas.nativeCanvas
            val checkpoint = nativeCanvas.save()
            try {
                // Undo the node's local-to-screen transform so the background is drawn in screen space
                nativeCanvas.concat(invertedMatrix)
                val image = blurredBackgroundFrame?.image
                if (image != null) {
                    // Bounds are rounded to pixels: left 10.4, top 20.6, right 110.4 and bottom
                    // 220.6 give offset (10, 21) and size (100, 200).
                    drawScope.drawImage(
                        image = image,
                        dstOffset = IntOffset(
                            backgroundBounds.left.roundToInt(),
                            backgroundBounds.top.roundToInt()
                        ),
                        dstSize = IntSize(
                            (backgroundBounds.right - backgroundBounds.left).roundToInt(),
                            (backgroundBounds.bottom - backgroundBounds.top).roundToInt()
                        )
                    )
                } else store.glassLayer?.let { layer ->
                    drawScope.translate(backgroundBounds.left, backgroundBounds.top) { drawLayer(layer) }
                }
            } finally {
                // Restoring to the saved count removes the inverse transform even if drawing
                // throws, so the content is drawn in local space.
                nativeCanvas.restoreToCount(checkpoint)
            }
        }

        drawScope.drawRect(color = color, blendMode = BlendMode.SrcOver)
        // The white soft-light wash is added only when the frame has not already applied it, which
        // avoids a doubled overlay.
        if (blurredBackgroundFrame == null || !blurredBackgroundFrame.whiteOverlayApplied) {
            drawScope.drawRect(
                color = Color.White.copy(alpha = whiteOverlayAlpha(blur)),
                blendMode = BlendMode.Softlight
            )
        }
    }
}
