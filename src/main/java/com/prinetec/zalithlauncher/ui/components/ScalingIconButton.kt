/*
 * The same interaction source drives both the IconButton and the scale. While it reports a press,
 * the scale animates to 0.85, and back to 1 on release.
 */
package com.prinetec.zalithlauncher.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale

/**
 * An icon button that shrinks a little while pressed.
 */
@Composable
fun ScalingIconButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable () -> Unit
) {
    // Remembered so one source lasts across recompositions; a new one each time would lose the
    // press state.
    val interactionSource = remember { MutableInteractionSource() }
    val pressed by interactionSource.collectIsPressedAsState()
    // A 40 dp button draws at 34 dp while pressed. The scale modifier changes drawing only, not
    // the layout size.
    val scale by animateFloatAsState(if (pressed) 0.85f else 1f)
    IconButton(
        onClick = onClick,
        modifier = modifier.scale(scale),
        enabled = enabled,
        interactionSource = interactionSource,
        content = content
    )
}
