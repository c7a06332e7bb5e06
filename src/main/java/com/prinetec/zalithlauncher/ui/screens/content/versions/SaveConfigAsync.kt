/*
 * Wraps config.save() in a Task and hands it to TaskSystem.submitTask, with submitError as the
 * task's onError, so errors go to the caller's callback.
 */
package com.prinetec.zalithlauncher.ui.screens.content.versions

import com.prinetec.zalithlauncher.coroutine.Task
import com.prinetec.zalithlauncher.coroutine.TaskSystem
import com.prinetec.zalithlauncher.game.version.installed.VersionConfig

/**
 * Saves [config] in the background; a failure goes to [submitError].
 */
internal fun saveConfigAsync(
    config: VersionConfig,
    submitError: (Throwable) -> Unit
) {
    TaskSystem.submitTask(
        Task.runTask(
            task = { config.save() },
            onError = submitError
        )
    )
}
