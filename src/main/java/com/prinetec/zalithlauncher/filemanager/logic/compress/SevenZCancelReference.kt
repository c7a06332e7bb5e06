package com.prinetec.zalithlauncher.filemanager.logic.compress

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference that lets the 7z writer poll Context.cancelRequested.
 */
private class SevenZCancelReference(receiver: Any) :
    FunctionReferenceImpl(
        0,
        receiver,
        Compressor.Context::class.java,
        "cancelRequested",
        "cancelRequested()Z",
        0
    ), Function0<Boolean> {
    /**
     * Returns the Context's answer as-is; true means cancellation was requested.
     */
    override fun invoke(): Boolean = (receiver as Compressor.Context).cancelRequested()
}
