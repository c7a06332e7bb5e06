/*
 * Lets a writer poll a Compressor.Context for cancellation as a plain function.
 */
package com.prinetec.zalithlauncher.filemanager.logic.compress

internal class SevenZCancelReference(private val receiver: Compressor.Context) : () -> Boolean {
    override fun invoke(): Boolean = receiver.cancelRequested()
}
