/*
 * Paints a checkerboard of alternating light-gray and white squares over a width-by-height area,
 * clipped to that area, to show transparency behind colors.
 */
package com.prinetec.colorpicker.components

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

/**
 * 绘制透明背景：使用方格图案表示透明区域
 * 纯 Compose DrawScope 实现
 */
fun DrawScope.transparentCheckerBackground(
    width: Float,
    height: Float,
    gridSize: Float = 20f
) {
    // Integer division plus one covers any partial cell: width 45 with gridSize 20 gives 2 + 1 = 3
    // columns spanning 60, and the clip trims the 15 extra.
    val numCols = (width / gridSize).toInt() + 1
    val numRows = (height / gridSize).toInt() + 1

    val savedSize = drawContext.size
    drawContext.canvas.save()
    try {
        drawContext.transform.clipRect(0f, 0f, width, height, ClipOp.Intersect)
        for (row in 0 until numRows) {
            for (col in 0 until numCols) {
                val isEven = (row + col) % 2 == 0
                val color = if (isEven) Color(0xFFE0E0E0) else Color.White
                drawRect(
                    color = color,
                    topLeft = Offset(col * gridSize, row * gridSize),
                    size = Size(gridSize, gridSize)
                )
            }
        }
    } finally {
        // Restoring in finally undoes the clip even if a draw call throws.
        drawContext.canvas.restore()
        drawContext.size = savedSize
    }
}
