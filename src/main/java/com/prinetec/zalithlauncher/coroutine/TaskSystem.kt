package com.prinetec.zalithlauncher.coroutine

import com.prinetec.zalithlauncher.utils.logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Runs submitted tasks in the background and publishes the ones that are running.
 */
object TaskSystem {
    private const val TAG = "TaskSystem"

    /** A failing task never cancels the others. */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val _tasksFlow = MutableStateFlow<List<Task>>(emptyList())

    /** The running tasks in submission order; each publishes its own progress in Task.state. */
    val tasksFlow: StateFlow<List<Task>> = _tasksFlow.asStateFlow()

    /**
     * Starts [task] in the background. A task whose id is already running is not started again.
     * @return whether the task was started
     */
    fun submitTask(task: Task): Boolean {
        var added = false
        _tasksFlow.update { tasks ->
            added = tasks.none { it.id == task.id }
            if (added) tasks + task else tasks
        }
        if (!added) {
            Logger.warning(TAG, "Task ${task.id} is already running, ignored.")
            return false
        }
        scope.launch {
            try {
                task.run(this)
            } finally {
                _tasksFlow.update { tasks -> tasks - task }
            }
        }
        return true
    }
}
