package com.prinetec.zalithlauncher.filemanager.logic.compress

/**
 * Bound reference that passes 7z progress callbacks on to Context.reportProgress.
 */
internal class SevenZProgressReference(private val receiver: Any) : (Int, Int, String) -> Unit {
    /**
     * The receiver is always the Context given to the constructor, so the cast holds.
     */
    override fun invoke(p1: Int, p2: Int, p3: String) {
        (receiver as Compressor.Context).reportProgress(p1, p2, p3)
    }
}
