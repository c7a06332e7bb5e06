package com.prinetec.zalithlauncher.filemanager.logic.compress

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference that passes 7z byte counts on to Context.reportBytes.
 */
private class SevenZBytesReference(receiver: Any) :
    FunctionReferenceImpl(
        2,
        receiver,
        Compressor.Context::class.java,
        "reportBytes",
        "reportBytes(JJ)V",
        0
    ), Function2<Long, Long, Unit> {
    /**
     * Both Long values are passed on unchanged, in the same order.
     */
    override fun invoke(p1: Long, p2: Long) {
        (receiver as Compressor.Context).reportBytes(p1, p2)
    }
}
