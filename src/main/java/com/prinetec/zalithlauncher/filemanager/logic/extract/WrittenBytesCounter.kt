/*
 * A function object that passes each written chunk size, with the shared byte counter and total,
 * to Extractor.countBytes.
 */
package com.prinetec.zalithlauncher.filemanager.logic.extract

import kotlin.jvm.internal.Ref

internal class WrittenBytesCounter(
    private val bytesDone: Ref.LongRef,
    private val onBytes: (Long, Long) -> Unit,
    private val bytesTotal: Long,
) : (Int) -> Unit {
    override
    fun invoke(n: Int) = Extractor.countBytes(bytesDone, onBytes, bytesTotal, n)
}
