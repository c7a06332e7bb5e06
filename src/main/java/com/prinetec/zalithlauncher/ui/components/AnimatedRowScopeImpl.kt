/*
 * Wraps a RowScope so that each AnimatedItem call gets an animation context from
 * rememberAnimatedContext, always with direction Right.
 */
package com.prinetec.zalithlauncher.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.HorizontalAlignmentLine
import androidx.compose.ui.layout.Measured

private class AnimatedRowScopeImpl(
        rowScope: RowScope,
        private val isVisible: Boolean,
        private val stagger: Boolean
) : AnimatedRowScope, RowScope by rowScope {
        /**
         * Counts AnimatedItem calls in call order, so with stagger the third call gets index 2.
         */
        private var itemIndex = 0

        @Composable
        override fun AnimatedItem(
                delay: Int?,
                content: @Composable RowScope.(AnimatedContext) -> Unit
        ) {
                // Without stagger every item gets index 0, and a null delay becomes 0.
                val ctx = rememberAnimatedContext(
                        isVisible = isVisible,
                        index = if (stagger) itemIndex else 0,
                        delay = delay ?: 0,
                        direction = AnimatedDirection.Right
                )
                // Incremented after the context is built, so the first item uses index 0.
                itemIndex++
                content(ctx)
        }
}
