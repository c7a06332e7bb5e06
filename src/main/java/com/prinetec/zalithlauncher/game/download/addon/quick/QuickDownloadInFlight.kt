/*
 * Holds one process-wide QuickInFlightRegistry, so every caller acquires its in-flight lease for
 * download items from that single registry.
 */
package com.prinetec.zalithlauncher.game.download.addon.quick

import java.io.IOException

internal object QuickDownloadInFlight {
    private val registry = QuickInFlightRegistry()

    @Throws(QuickPlanningException::class, IOException::class)
    fun acquire(items: List<QuickDownloadItem>): QuickInFlightLease = registry.acquire(items)
}
