package com.prinetec.zalithlauncher.filemanager.logic.compress

/**
 * Bound reference that passes 7z progress callbacks on to Context.reportProgress.
 */
internal class SevenZProgressReference(private val receiver: Compressor.Context) : (Int, Int, String) -> Unit {
    /**
     * The three values are passed on unchanged, in the same order.
     */
    override fun invoke(completed: Int, total: Int, name: String) {
        receiver.reportProgress(completed, total, name)
    }
}
