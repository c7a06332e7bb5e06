/*
 * Shows a line of used against total device memory, with a thin bar under it. The values are read
 * once when the composable starts and then every second by a coroutine that lives as long as the
 * composable.
 */
package com.prinetec.zalithlauncher.ui.screens.content.elements

import android.app.ActivityManager
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

/**
 * The device's memory: a bar of used against total memory, with the text [formatMemory] makes of
 * both (in MB). Read again every second.
 */
@Composable
fun MemoryPreview(
    modifier: Modifier = Modifier,
    usedMemoryColor: Color,
    availableMemoryColor: Color,
    textStyle: TextStyle,
    formatMemory: (usedMemory: Double, totalMemory: Double) -> String
) {
    val context = LocalContext.current
    // The first reading happens right away, so the text is filled before the first one-second
    // delay ends.
    var memory by remember { mutableStateOf(readDeviceMemory(context)) }
    // The Unit key starts the loop once; it is cancelled when the composable leaves composition.
    LaunchedEffect(Unit) {
        while (true) {
            delay(1000)
            memory = readDeviceMemory(context)
        }
    }
    val (used, total) = memory
    Column(modifier = modifier) {
        Text(text = formatMemory(used, total), style = textStyle)
        MemoryBar(
            fraction = if (total > 0) (used / total).toFloat() else 0f,
            color = usedMemoryColor,
            background = availableMemoryColor,
            modifier = Modifier.fillMaxWidth().height(6.dp)
        )
    }
}

/** A rounded bar over [background], filled to [fraction] (0 to 1) with [color]. */
@Composable
internal fun MemoryBar(fraction: Float, color: Color, background: Color, modifier: Modifier) {
    // RoundedCornerShape(50) means 50 percent corners, which makes both ends fully round.
    Box(modifier = modifier.clip(RoundedCornerShape(50)).background(background)) {
        // The fraction is clamped again here, so values outside 0 to 1 cannot overfill the bar.
        Box(modifier = Modifier.fillMaxHeight().fillMaxWidth(fraction.coerceIn(0f, 1f)).background(color))
    }
}

/** Used and total device memory in MB. */
private fun readDeviceMemory(context: Context): Pair<Double, Double> {
    val info = ActivityManager.MemoryInfo()
    (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
    // 1048576 is 1024 × 1024 bytes. For example, 8589934592 bytes total gives 8192 MB, and 3 GiB
    // available gives 3072 MB.
    val totalMb = info.totalMem / 1048576.0
    val availableMb = info.availMem / 1048576.0
    // Used memory is total minus available: 8192 − 3072 = 5120 MB, a bar fraction of 0.625. It is
    // clamped to 0 if available ever exceeds total.
    return (totalMb - availableMb).coerceAtLeast(0.0) to totalMb
}
