/*
 * Draws transparentCheckerBackground into a 60 by 50 bitmap through a CanvasDrawScope and reads
 * the pixels back. It checks that 20 px squares alternate grey and white, starting with grey at
 * the top left, and that nothing is drawn past the 50 by 30 bounds. It also checks that the scope
 * size is unchanged.
 */
package com.prinetec.colorpicker.components

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TransparentTest {
    @Test
    fun theCheckerboardAlternatesItsTwoColoursInsideItsBounds() {
        val bitmap = ImageBitmap(60, 50)
        val scope = CanvasDrawScope()
        var sizeAfter = Size.Unspecified
        scope.draw(Density(1f), LayoutDirection.Ltr, Canvas(bitmap), Size(60f, 50f)) {
            transparentCheckerBackground(width = 50f, height = 30f, gridSize = 20f)
            sizeAfter = size
        }
        val pixels = bitmap.toPixelMap()
        val grey = Color(0xFFE0E0E0)

        // Each sample lies inside one square, (5,5) in the first and (25,5) in the next one
        // across, so one step in x or y flips the colour.
        assertEquals(grey, pixels[5, 5])
        assertEquals(Color.White, pixels[25, 5])
        assertEquals(Color.White, pixels[5, 25])
        assertEquals(grey, pixels[25, 25])
        // The third column is cut at 50 px, the second row at 30 px.
        assertEquals(grey, pixels[45, 5])
        assertEquals(Color.Transparent, pixels[55, 5])
        assertEquals(Color.Transparent, pixels[5, 35])
        assertEquals(Size(60f, 50f), sizeAfter)
    }
}
