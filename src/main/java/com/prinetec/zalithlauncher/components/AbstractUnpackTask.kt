/*
 * Base for tasks that expose an InstallableItem.State check and a suspending run step, and that
 * publish an optional, nullable message through a read-only StateFlow which updateMessage
 * overwrites.
 */
package com.prinetec.zalithlauncher.components

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

abstract class AbstractUnpackTask {
    private val _taskMessage = MutableStateFlow<String?>(null)
    val taskMessage: StateFlow<String?> = _taskMessage.asStateFlow()

    fun updateMessage(message: String?) {
        _taskMessage.update { message }
    }

    abstract suspend fun checkState(): InstallableItem.State
    abstract suspend fun run()
}
