package com.prinetec.zalithlauncher.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

/**
 * Keeps a single-line value on one line: when [text] holds line breaks (pasted text, say),
 * [onSingleLined] gets it with them removed.
 */
@Composable
fun SingleLineTextCheck(
    text: String,
    onSingleLined: (String) -> Unit
) {
    LaunchedEffect(text) {
        if (text.contains('\n') || text.contains('\r')) {
            onSingleLined(text.replace("\r", "").replace("\n", ""))
        }
    }
}
