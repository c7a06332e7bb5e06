package com.prinetec.zalithlauncher.ui.screens.game.elements

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.prinetec.zalithlauncher.ui.screens.content.elements.MemoryBar
import kotlinx.coroutines.delay

/**
 * A box filled with a translucent [backgroundColor] over a light sheen, the frosted look of the
 * game ball's pieces.
 */
@Composable
fun FrostedBox(
    modifier: Modifier = Modifier,
    backgroundColor: Color,
    shape: Shape
) {
    Box(
        modifier = modifier
            .clip(shape)
            .background(Color.White.copy(alpha = 0.15f))
            .background(backgroundColor.copy(alpha = backgroundColor.alpha * 0.8f))
    )
}

/**
 * The FPS history as a line between [fpsMin] and [fpsMax], with the latest reading above it.
 */
@Composable
fun FpsChart(
    modifier: Modifier = Modifier,
    fpsHistory: List<Int>,
    fpsMax: Int,
    fpsMin: Int
) {
    val lineColor = MaterialTheme.colorScheme.primary
    Column(modifier = modifier) {
        Text(
            text = "FPS: ${fpsHistory.lastOrNull() ?: 0} ($fpsMin-$fpsMax)",
            style = MaterialTheme.typography.labelSmall
        )
        Canvas(modifier = Modifier.width(96.dp).height(24.dp)) {
            if (fpsHistory.size < 2) return@Canvas
            val range = (fpsMax - fpsMin).coerceAtLeast(1).toFloat()
            val stepX = size.width / (fpsHistory.size - 1)
            val path = Path()
            fpsHistory.forEachIndexed { index, fps ->
                val point = Offset(index * stepX, size.height * (1f - (fps - fpsMin) / range))
                if (index == 0) path.moveTo(point.x, point.y) else path.lineTo(point.x, point.y)
            }
            drawPath(path, lineColor, style = Stroke(width = 2.dp.toPx()))
        }
    }
}

/**
 * The game's memory (the Java heap of the process the game runs in): used against the most it may
 * take, in MB, with a progress bar. Read again every second.
 */
@Composable
fun LOMemoryInfo(
    modifier: Modifier = Modifier,
    textStyle: TextStyle,
    progressColor: Color,
    progressBackground: Color
) {
    var memory by remember { mutableStateOf(readGameMemory()) }
    LaunchedEffect(Unit) {
        while (true) {
            delay(1000)
            memory = readGameMemory()
        }
    }
    val (used, max) = memory
    Column(modifier = modifier) {
        Text(text = "MEM: ${used}MB/${max}MB", style = textStyle)
        MemoryBar(
            fraction = if (max > 0) used.toFloat() / max else 0f,
            color = progressColor,
            background = progressBackground,
            modifier = Modifier.width(96.dp).height(4.dp)
        )
    }
}

/** Used and maximum heap of this process in MB. */
private fun readGameMemory(): Pair<Long, Long> {
    val runtime = Runtime.getRuntime()
    val used = (runtime.totalMemory() - runtime.freeMemory()) / 1048576
    return used to runtime.maxMemory() / 1048576
}
