/*
 * Runs a suspending task, passes any thrown error to onError, and always clears the in-progress
 * flag afterward.
 */
package com.prinetec.zalithlauncher.ui.components

import androidx.compose.runtime.MutableState

private suspend fun simpleTaskRun(
    task: suspend () -> Unit,
    onError: (Throwable) -> Unit,
    inProgress: MutableState<Boolean>
) {
    try {
        task()
    } catch (e: Throwable) {
        onError(e)
    } finally {
        inProgress.value = false
    }
}
