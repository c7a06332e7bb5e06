/*
 * Provides three prebuilt composable labels for the file selector, each showing one localized
 * string in a MarqueeText. The blocks are created once and reused. Their function type takes a
 * RowScope first, so each can be passed as content that runs inside a row.
 */
package com.prinetec.zalithlauncher.ui.screens.content

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.ui.components.MarqueeText

/**
 * Shared composable button labels for the file selector, each bound to a fixed group key.
 */
@Suppress("ktlint:standard:function-naming", "UNCHECKED_CAST")
object FileSelectorScreenContent {
    /**
     * The RowScope argument is ignored. stringResource runs inside the block, so the label is
     * looked up again each time the block composes and follows the current locale.
     */
    internal val backToParentLabel: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(326484281, false) @Composable { _: RowScope ->
        MarqueeText(text = stringResource(R.string.files_back_to_parent))
    } as (RowScope, Composer, Int) -> Unit

    internal val createDirLabel: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(-783606096, false) @Composable { _: RowScope ->
        MarqueeText(text = stringResource(R.string.files_create_dir))
    } as (RowScope, Composer, Int) -> Unit

    internal val selectDirLabel: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(482464689, false) @Composable { _: RowScope ->
        MarqueeText(text = stringResource(R.string.files_select_dir))
    } as (RowScope, Composer, Int) -> Unit
}
