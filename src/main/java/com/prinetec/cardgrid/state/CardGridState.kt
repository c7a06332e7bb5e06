package com.prinetec.cardgrid.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope

@Composable
fun rememberCardGridState(): CardGridState {
    val scope = rememberCoroutineScope()
    // Created once per composition; its scope is cancelled when this call leaves composition.
    return remember { CardGridState(scope) }
}
