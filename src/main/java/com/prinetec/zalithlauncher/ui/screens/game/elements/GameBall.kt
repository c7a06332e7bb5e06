/*
 * Defines small composable lambdas that are stored as values so they can be passed into slots: a
 * menu icon driven by an expanded flag, fixed 4dp spacers, and a memory usage preview. All but the
 * icon take an AnimatedVisibilityScope that they never read, which lets them fit slot types built
 * for animated visibility content.
 */
package com.prinetec.zalithlauncher.ui.screens.game.elements

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.Crossfade
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.setting.enums.FpsDisplayMode
import com.prinetec.zalithlauncher.ui.components.FloatingBall
import com.prinetec.zalithlauncher.ui.screens.content.elements.MemoryPreview

/**
 * True selects the open-menu drawable; contentDescription is null, so the icon gives accessibility
 * services no label of its own.
 */
internal val menuIcon: @Composable ((Boolean) -> Unit) =
    { isExpanded ->
        Icon(
            painter = painterResource(if (isExpanded) R.drawable.ic_menu_open else R.drawable.ic_menu),
            contentDescription = null,
            modifier = Modifier.size(24.dp)
        )
    }

internal val horizontalSpacer: @Composable (AnimatedVisibilityScope) -> Unit =
    { Spacer(Modifier.width(4.dp)) }

internal val verticalSpacer: @Composable (AnimatedVisibilityScope) -> Unit =
    { Spacer(Modifier.height(4.dp)) }

/**
 * Memory values are cut to whole numbers by toInt, so 1536.9 used of 4096.0 shows as
 * "1536MB/4096MB"; both bar colours are theme colours at 0.6 alpha.
 */
internal val memoryPreview: @Composable (AnimatedVisibilityScope) -> Unit =
    {
        MemoryPreview(
            modifier = Modifier
                .defaultMinSize(minWidth = 168.dp)
                .fillMaxWidth()
                .padding(end = 4.dp),
            usedMemoryColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.6f),
            availableMemoryColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.6f),
            textStyle = MaterialTheme.typography.labelSmall,
            formatMemory = { usedMemory, totalMemory ->
                "${usedMemory.toInt()}MB/${totalMemory.toInt()}MB"
            }
        )
    }

/**
 * 可拖动的游戏浮球，使用 FloatingBall 作为外壳承载 FPS 与内存信息。
 *
 * @param position 浮球当前位置
 * @param onPositionChanged 拖动过程中的位置变化回调
 * @param onSavePos 保存位置的回调
 * @param gameFps FPS 读数提供器
 * @param fpsDisplayMode FPS 显示模式
 * @param fpsHistory FPS 历史记录提供器
 * @param fpsMax FPS 历史最大值提供器
 * @param fpsMin FPS 历史最小值提供器
 * @param showMemory 是否显示内存信息
 */
@Composable
fun DraggableGameBall(
    position: Offset,
    onPositionChanged: (Offset) -> Unit,
    onSavePos: () -> Unit,
    gameFps: () -> Int?,
    fpsDisplayMode: FpsDisplayMode,
    fpsHistory: () -> List<Int>,
    fpsMax: () -> Int,
    fpsMin: () -> Int,
    showMemory: Boolean,
    opened: Boolean,
    alpha: Float = 1f,
    onClick: () -> Unit = {}
) {
    // Keeps the ball out of focus, so focus and key input stay with the game.
    FloatingBall(
        position = position,
        onPositionChanged = onPositionChanged,
        onSavePos = onSavePos,
        onClick = onClick,
        alpha = alpha,
        modifier = Modifier.focusProperties { canFocus = false },
    ) {
        GameBallContent(
            gameFps = gameFps,
            fpsDisplayMode = fpsDisplayMode,
            fpsHistory = fpsHistory,
            fpsMax = fpsMax,
            fpsMin = fpsMin,
            showMemory = showMemory,
            opened = opened
        )
    }
}

@Composable
private fun GameBallContent(
    gameFps: () -> Int?,
    fpsDisplayMode: FpsDisplayMode,
    fpsHistory: () -> List<Int>,
    fpsMax: () -> Int,
    fpsMin: () -> Int,
    showMemory: Boolean,
    opened: Boolean
) {
    // Each provider is read once per composition, and the same values are used for every row
    // below.
    val fps = gameFps()
    val fpsHistory = fpsHistory()
    val fpsMax = fpsMax()
    val fpsMin = fpsMin()
    // FPS shows only while a reading exists. A null reading hides the FPS row and lets the
    // decorative dot return.
    val showFps = remember(fps) { fps != null }
    Row(
        modifier = Modifier.padding(2.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        //装饰图标
        AnimatedVisibility(!showMemory && (!showFps || fpsDisplayMode != FpsDisplayMode.CHART)) {
            // Shown only while memory is hidden and FPS is either absent or in text form. This way
            // the dot never sits beside the chart or the memory bar.
            Box(
                modifier = Modifier.size(28.dp),
                contentAlignment = Alignment.Center
            ) {
                // The dot's color marks the opened state: tertiary when opened, secondary
                // otherwise, faded between the two.
                Crossfade(
                    targetState = opened
                ) { opened ->
                    if (opened) {
                        FrostedBox(
                            modifier = Modifier.fillMaxSize(),
                            backgroundColor = MaterialTheme.colorScheme.tertiary,
                            shape = RoundedCornerShape(percent = 50)
                        )
                    } else {
                        FrostedBox(
                            modifier = Modifier.fillMaxSize(),
                            backgroundColor = MaterialTheme.colorScheme.secondary,
                            shape = RoundedCornerShape(percent = 50)
                        )
                    }
                }
            }
        }
        AnimatedVisibility(showFps || showMemory) {
            Icon(
                modifier = Modifier.padding(horizontal = 6.dp),
                imageVector = Icons.Filled.PlayArrow,
                contentDescription = null
            )
        }

        //信息显示
        Column(
            modifier = Modifier
                .wrapContentSize()
                .animateContentSize()
                .width(IntrinsicSize.Max),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The top and bottom spacers appear only when some info is visible, so an empty ball
            // shrinks back to just the dot.
            CustomAnimatedVisibility(showFps || showMemory) {
                Spacer(Modifier.padding(3.dp))
            }
            //FPS
            CustomAnimatedVisibility(showFps) {
                if (fpsDisplayMode == FpsDisplayMode.CHART) {
                    FpsChart(
                        modifier = Modifier.padding(end = 4.dp),
                        fpsHistory = fpsHistory,
                        fpsMax = fpsMax,
                        fpsMin = fpsMin
                    )
                } else {
                        // Text mode. The FPS row is shown only for a non-null reading, while its
                        // exit animation may still recompose with fps already null.
                        Text(
                            modifier = Modifier.padding(end = 4.dp),
                            text = "FPS: ${fps ?: 0}",
                            style = MaterialTheme.typography.labelMedium
                        )
                    }
            }
            //适时添加占位符
            CustomAnimatedVisibility(showFps && showMemory) {
                Spacer(Modifier.padding(2.dp))
            }
            //Memory
            CustomAnimatedVisibility(showMemory) {
                LOMemoryInfo(
                    modifier = Modifier.padding(end = 4.dp),
                    textStyle = MaterialTheme.typography.labelMedium,
                    progressColor = MaterialTheme.colorScheme.primary,
                    progressBackground = MaterialTheme.colorScheme.onPrimary
                )
            }
            CustomAnimatedVisibility(showFps || showMemory) {
                Spacer(Modifier.padding(3.dp))
            }
        }
    }
}

/**
 * Expands and shrinks toward the start edge, so rows grow out from beside the icon instead of from
 * their center. The ColumnScope receiver is required by the AnimatedVisibility overload called
 * here.
 */
@Composable
private fun ColumnScope.CustomAnimatedVisibility(
    visible: Boolean,
    content: @Composable AnimatedVisibilityScope.() -> Unit
) {
    AnimatedVisibility(
        visible = visible,
        enter = expandIn(
            expandFrom = Alignment.CenterStart
        ) + fadeIn(),
        exit = shrinkOut(
            shrinkTowards = Alignment.CenterStart
        ) + fadeOut(),
        content = content
    )
}
