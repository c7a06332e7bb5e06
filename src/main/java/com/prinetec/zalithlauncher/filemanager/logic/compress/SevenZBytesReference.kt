package com.prinetec.zalithlauncher.filemanager.logic.compress

/**
 * Bound reference that passes 7z byte counts on to Context.reportBytes.
 */
internal class SevenZBytesReference(private val receiver: Any) : (Long, Long) -> Unit {
    /**
     * Both Long values are passed on unchanged, in the same order.
     */
    override fun invoke(p1: Long, p2: Long) {
        (receiver as Compressor.Context).reportBytes(p1, p2)
    }
}
