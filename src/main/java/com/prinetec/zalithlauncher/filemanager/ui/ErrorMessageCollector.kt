/*
 * Writes each collected string into a Compose state holder, so the latest message replaces any
 * earlier one.
 */
package com.prinetec.zalithlauncher.filemanager.ui

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.flow.FlowCollector

internal class ErrorMessageCollector(
    private val errorMessage: MutableState<String?>
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        errorMessage.value = value
    }
}
