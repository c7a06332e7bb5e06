/*
 * Draws thin gradient strips that imitate shadows along a container's edges without using
 * elevation. Each of the four public composables is an empty Box whose thickness comes from its
 * height or width parameter (4.dp by default). Its length must come from the caller's modifier.
 * The top and bottom strips use black at alpha 0x3A, while the side strips use a lighter 0x1A.
 */
package com.prinetec.zalithlauncher.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * 顶部假阴影：从透明到阴影色，适合放在可滚动内容的顶边。
 */
@Composable
fun FakeShadowUp(
    modifier: Modifier = Modifier,
    height: Dp = 4.dp
) {
    // With no content, the Box gets its width only from the caller's modifier, so the caller must
    // pass something like fillMaxWidth. The vertical gradient runs from top to bottom, which
    // leaves the darkest edge at the bottom, next to the content below.
    Box(
        modifier
            .height(height)
            .background(
                Brush.verticalGradient(
                    colors = listOf(Color.Transparent, Color(0x3A000000))
                )
            )
    )
}

/**
 * 底部假阴影：从阴影色到透明，适合放在可滚动内容的底边。
 */
@Composable
fun FakeShadowDown(
    modifier: Modifier = Modifier,
    height: Dp = 4.dp
) {
    // Same as FakeShadowUp with the colours reversed, so the dark edge is at the top, next to the
    // content above.
    Box(
        modifier
            .height(height)
            .background(
                Brush.verticalGradient(
                    colors = listOf(Color(0x3A000000), Color.Transparent)
                )
            )
    )
}

/**
 * 左侧假阴影：水平方向从阴影色到透明，适合竖向组件的左边。
 */
@Composable
fun FakeShadowLeft(
    modifier: Modifier = Modifier,
    width: Dp = 4.dp
) {
    // The caller must supply the height, for example with fillMaxHeight. The horizontal gradient
    // runs from left to right, so the dark edge is on the left.
    Box(
        modifier
            .width(width)
            .background(
                Brush.horizontalGradient(
                    colors = listOf(Color(0x1A000000), Color.Transparent) // 0x1A ≈ 0.10f
                )
            )
    )
}

/**
 * 右侧假阴影：水平方向从透明到阴影色，适合竖向组件的右边。
 */
@Composable
fun FakeShadowRight(
    modifier: Modifier = Modifier,
    width: Dp = 4.dp
) {
    Box(
        modifier
            .width(width)
            .background(
                Brush.horizontalGradient(
                    colors = listOf(Color.Transparent, Color(0x1A000000))
                )
            )
    )
}

/**
 * Places every strip at its default thickness so they can be checked by eye.
 */
@Composable
private fun PreviewFakeShadows() {
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // fillMaxWidth gives these strips their length, because the Box would otherwise be zero
        // wide.
        FakeShadowUp(Modifier.fillMaxWidth())
        FakeShadowDown(Modifier.fillMaxWidth())

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(120.dp)
                .padding(horizontal = 12.dp, vertical = 0.dp),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.Top
        ) {
            // The Row's fixed 120.dp height is what gives fillMaxHeight a length to fill.
            FakeShadowLeft(Modifier.fillMaxHeight())
            FakeShadowRight(Modifier.fillMaxHeight())
        }
    }
}
