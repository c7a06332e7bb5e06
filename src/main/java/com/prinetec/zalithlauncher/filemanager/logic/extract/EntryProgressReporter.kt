/*
 * A function object that forwards each finished entry name, with the shared completed counter and
 * total, to Extractor.report.
 */
package com.prinetec.zalithlauncher.filemanager.logic.extract

import kotlin.jvm.internal.Ref

internal class EntryProgressReporter(
    private val onProgress: (Int, Int, String) -> Unit,
    private val completed: Ref.IntRef,
    private val total: Int,
) : (String) -> Unit {
    override
    fun invoke(name: String) = Extractor.report(onProgress, completed, total, name)
}
