/*
 * Runs one failing task through TaskSystem and follows it in tasksFlow. It checks that progress is
 * clamped, that the message reaches the state, that a second task with the same id is rejected,
 * and that onError, onFinally and the final FAILED state carry the thrown exception.
 */
package com.prinetec.zalithlauncher.coroutine

import com.prinetec.zalithlauncher.ui.androidText
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TaskSystemTest {
    @Test
    fun progressAndFailureReachTheFlow() = runBlocking {
        // Holds the task at RUNNING until the test releases it, so its state can be read mid-run.
        val gate = CompletableDeferred<Unit>()
        val failure = IllegalStateException("broken")
        val reported = CompletableDeferred<Throwable>()
        var finallyRan = false
        val task = Task.runTask(
            id = "test/fail",
            task = { t ->
                t.updateProgress(2f)
                t.updateMessage(androidText("downloading"))
                gate.await()
                throw failure
            },
            onError = { reported.complete(it) },
            onFinally = { finallyRan = true }
        )

        // submitTask returns true when the task is accepted.
        assertTrue(TaskSystem.submitTask(task))
        withTimeout(5000) {
            val running = TaskSystem.tasksFlow.first { it.isNotEmpty() }.single()
            // The state is read once the message is set, so the earlier progress update has
            // already been made.
            val state = running.state.first { it.message != null }
            // Progress above 1 is kept at 1.
            assertEquals(1f, state.progress)
            assertEquals(Task.Status.RUNNING, state.status)
            // A second task with the same id is not started while the first runs.
            assertFalse(TaskSystem.submitTask(Task.runTask(id = "test/fail", task = {})))

            // Releasing the gate lets the task throw.
            gate.complete(Unit)
            assertSame(failure, reported.await())
            // A finished task leaves tasksFlow, and the asserts below read its final state.
            TaskSystem.tasksFlow.first { it.isEmpty() }
        }
        assertEquals(Task.Status.FAILED, task.state.value.status)
        assertSame(failure, task.state.value.throwable)
        assertTrue(finallyRan)
    }
}
