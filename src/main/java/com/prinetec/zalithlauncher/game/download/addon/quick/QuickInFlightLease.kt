package com.prinetec.zalithlauncher.game.download.addon.quick

import com.prinetec.zalithlauncher.game.download.addon.platform.Platform

/**
 * One file of one project bound for one folder, while a quick download installs it.
 */
internal data class QuickInFlightKey(
    val platform: Platform,
    val projectId: String,
    val versionId: String,
    val installDir: String
)

/**
 * The targets a quick download holds in [registry] until it is released.
 * @param items what is left to install once the targets held by others are taken out
 * @param skippedTargets the number of targets left out because another download holds them
 */
internal class QuickInFlightLease(
    private val registry: QuickInFlightRegistry,
    val items: List<QuickDownloadItem>,
    val keys: List<QuickInFlightKey>,
    val destinations: Map<String, QuickInFlightKey>,
    val skippedTargets: Int
) {
    @Volatile
    var released = false
        private set

    internal fun markReleased() {
        released = true
    }

    fun release() = registry.release(this)
}
