package com.prinetec.zalithlauncher.coroutine

import com.prinetec.zalithlauncher.ui.AndroidStringText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import java.util.UUID

/**
 * A unit of background work that [TaskSystem] runs. The body reports its progress and message
 * through the task it is given; [state] publishes them.
 */
class Task private constructor(
    val id: String,
    private val task: suspend CoroutineScope.(Task) -> Unit,
    private val onError: (Throwable) -> Unit,
    private val onFinally: () -> Unit
) {
    enum class Status {
        /** Created, not yet started. */
        WAITING,
        RUNNING,
        COMPLETED,
        FAILED,
        CANCELLED
    }

    /**
     * @param progress 0..1, or -1 while the amount of work is unknown
     * @param speedBytesPerSec the last reported transfer speed, or 0 when none was reported
     * @param throwable the failure, when [status] is FAILED
     */
    data class State(
        val status: Status = Status.WAITING,
        val progress: Float = -1f,
        val message: AndroidStringText? = null,
        val speedBytesPerSec: Long = 0L,
        val throwable: Throwable? = null
    )

    private val _state = MutableStateFlow(State())
    val state: StateFlow<State> = _state.asStateFlow()

    /**
     * Sets the progress: a negative value means indeterminate (-1), others are kept in 0..1.
     */
    fun updateProgress(progress: Float) {
        val value = if (progress < 0f) -1f else progress.coerceIn(0f, 1f)
        _state.update { it.copy(progress = value) }
    }

    fun updateMessage(message: AndroidStringText?) {
        _state.update { it.copy(message = message) }
    }

    fun updateSpeed(bytesPerSec: Long) {
        _state.update { it.copy(speedBytesPerSec = bytesPerSec) }
    }

    /**
     * Runs the body in [scope], then [onError] on failure (not on cancellation) and [onFinally]
     * in every case. Cancellation is passed on to the caller.
     */
    internal suspend fun run(scope: CoroutineScope) {
        _state.update { it.copy(status = Status.RUNNING) }
        try {
            scope.task(this)
            _state.update { it.copy(status = Status.COMPLETED) }
        } catch (e: kotlin.coroutines.cancellation.CancellationException) {
            _state.update { it.copy(status = Status.CANCELLED) }
            throw e
        } catch (e: Throwable) {
            _state.update { it.copy(status = Status.FAILED, throwable = e) }
            onError(e)
        } finally {
            onFinally()
        }
    }

    companion object {
        /**
         * Creates a task; it starts only when submitted to [TaskSystem].
         * @param id identifies the task; TaskSystem runs one task per id at a time
         */
        fun runTask(
            id: String = UUID.randomUUID().toString(),
            task: suspend CoroutineScope.(Task) -> Unit,
            onError: (Throwable) -> Unit = {},
            onFinally: () -> Unit = {}
        ): Task = Task(id, task, onError, onFinally)
    }
}
