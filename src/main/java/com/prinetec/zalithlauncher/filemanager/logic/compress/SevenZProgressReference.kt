package com.prinetec.zalithlauncher.filemanager.logic.compress

import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference that passes 7z progress callbacks on to Context.reportProgress.
 */
private class SevenZProgressReference(receiver: Any) :
    FunctionReferenceImpl(
        3,
        receiver,
        Compressor.Context::class.java,
        "reportProgress",
        "reportProgress(IILjava/lang/String;)V",
        0
    ), Function3<Int, Int, String, Unit> {
    /**
     * The receiver is always the Context given to the constructor, so the cast holds.
     */
    override fun invoke(p1: Int, p2: Int, p3: String) {
        (receiver as Compressor.Context).reportProgress(p1, p2, p3)
    }
}
