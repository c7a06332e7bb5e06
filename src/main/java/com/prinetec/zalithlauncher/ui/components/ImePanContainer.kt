package com.prinetec.zalithlauncher.ui.components

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset

/**
 * The [ImePanState] of the enclosing [ImePanContainer]; a focused [OwnOutlinedTextField] makes
 * itself its anchor.
 */
internal val LocalImePanState = staticCompositionLocalOf<ImePanState?> { null }

/**
 * A box that moves its content up while the keyboard is open, just far enough that the focused
 * text field inside stays above the keyboard.
 */
@Composable
fun ImePanContainer(
    modifier: Modifier = Modifier,
    contentAlignment: Alignment = Alignment.TopStart,
    content: @Composable BoxWithConstraintsScope.() -> Unit
) {
    val state = remember { ImePanState() }
    val imeHeightPx = WindowInsets.ime.getBottom(LocalDensity.current)
    CompositionLocalProvider(LocalImePanState provides state) {
        BoxWithConstraints(
            modifier = modifier
                .offset { IntOffset(0, -state.panOffsetY(imeHeightPx)) }
                // Measured after the offset, so the root moves with the anchor and the pan does
                // not feed back into itself.
                .onGloballyPositioned { state.updateRoot(it) },
            contentAlignment = contentAlignment,
            content = content
        )
    }
}
