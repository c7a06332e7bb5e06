package com.prinetec.zalithlauncher.components

import com.prinetec.zalithlauncher.ui.AndroidStringText
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * One component the splash installs: its shown [name] and the [task] that checks and unpacks it.
 */
class InstallableItem(
    val name: AndroidStringText,
    val task: AbstractUnpackTask
) {
    enum class State {
        /** Missing or changed since it was unpacked. */
        NEED_UNPACK,
        UNPACKING,
        /** Installed and verified. */
        FINISHED
    }

    private val _state = MutableStateFlow(State.NEED_UNPACK)
    val state: StateFlow<State> = _state.asStateFlow()

    /**
     * Reads the installed state from [task].
     */
    suspend fun check(): State = task.checkState().also { _state.value = it }

    /**
     * Unpacks the component unless it already verifies.
     */
    suspend fun unpack() {
        if (check() == State.FINISHED) return
        _state.value = State.UNPACKING
        task.run()
        _state.value = State.FINISHED
    }
}
