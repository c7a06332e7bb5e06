/*
 * Holds two composable lambdas as top-level values for the version-modify screen: a tip item with
 * localized title and text, and the start button's label.
 */
package com.prinetec.zalithlauncher.ui.screens.content.versions

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.ui.components.AnimatedContext
import com.prinetec.zalithlauncher.ui.components.animated

/**
 * The LazyItemScope receiver means this must be called as a lazy list item's content; the given
 * AnimatedContext drives the item's animation through Modifier.animated.
 */
val modifyTipItem: @Composable LazyItemScope.(AnimatedContext) -> Unit = { animatedContext ->
    ModifyTipItem(
        title = stringResource(R.string.versions_modify_mc_changed_title),
        tip = stringResource(R.string.versions_modify_mc_changed_tip),
        modifier = Modifier.animated(animatedContext)
    )
}

/**
 * Needs a RowScope receiver, so it fits a button's content slot.
 */
val startButton: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.versions_modify_start))
}
