/*
 * Adapts a Compressor.Context to a (done, total) byte callback by forwarding each report
 * unchanged.
 */
package com.prinetec.zalithlauncher.filemanager.logic.compress

internal class SevenZBytesReference(private val receiver: Compressor.Context) : (Long, Long) -> Unit {
    override fun invoke(done: Long, total: Long) {
        receiver.reportBytes(done, total)
    }
}
