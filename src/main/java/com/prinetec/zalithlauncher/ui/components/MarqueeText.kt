/*
 * Wraps a one-line Text in basicMarquee. An Unspecified color leaves the colour to style or
 * LocalContentColor.
 */
package com.prinetec.zalithlauncher.ui.components

import androidx.compose.foundation.basicMarquee
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

/**
 * One line of text that scrolls sideways when it is wider than its space.
 */
@Composable
fun MarqueeText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    style: TextStyle = LocalTextStyle.current
) {
    // Int.MAX_VALUE iterations keep the scroll repeating rather than stopping after the default
    // count.
    Text(
        text = text,
        modifier = modifier.basicMarquee(iterations = Int.MAX_VALUE),
        color = color,
        maxLines = 1,
        style = style
    )
}
