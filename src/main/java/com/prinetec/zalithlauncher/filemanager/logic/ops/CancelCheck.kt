/*
 * Adapts a Job into a callable that runs checkCancel against it.
 */
package com.prinetec.zalithlauncher.filemanager.logic.ops

import kotlinx.coroutines.Job

internal class CancelCheck(private val job: Job) : () -> Unit {
    override fun invoke() = checkCancel(job)
}
