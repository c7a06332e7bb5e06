/*
 * Claims quick-download work under one lock. acquire keeps only targets whose platform, project,
 * version and install-directory key is neither already active nor repeated within the same call.
 * It rejects the whole call when a destination path is held by a different key. Claims are
 * committed only after every item passes, and are returned in a lease that release later frees.
 */
package com.prinetec.zalithlauncher.game.download.addon.quick

/**
 * Serializes quick-download planning around both exact item identity and final destinations.
 *
 * Tracking destinations separately prevents two concurrent quick downloads from
 * installing different files onto the same path.
 */
internal class QuickInFlightRegistry {
    private val lock = Any()
    private val active = mutableSetOf<QuickInFlightKey>()
    /**
     * Maps each destination path to the key that claimed it, so a path can be shared only by that
     * same key.
     */
    private val activeDestinations = mutableMapOf<String, QuickInFlightKey>()

    fun acquire(items: List<QuickDownloadItem>): QuickInFlightLease = synchronized(lock) {
        val acquired = mutableListOf<QuickInFlightKey>()
        val acquiredDestinations = mutableMapOf<String, QuickInFlightKey>()
        // Counts targets dropped as duplicates; for example, an item with two targets where one
        // key is already active yields a copy with one target and skipped = 1.
        var skipped = 0
        val deduplicatedItems = items.mapNotNull { item ->
            val acceptedTargets = item.targets.filter { target ->
                val key = QuickInFlightKey(
                    platform = item.key.platform,
                    projectId = item.key.projectId,
                    versionId = item.file.versionId,
                    installDir = target.installDir.path
                )
                val alreadyAcquired = key in acquired
                val alreadyRunning = active.contains(key) || alreadyAcquired
                if (alreadyRunning) {
                    skipped++
                    false
                } else {
                    val destinationPath = item.destinationFor(target).path
                    val destinationOwner = activeDestinations[destinationPath]
                        ?: acquiredDestinations[destinationPath]
                    if (destinationOwner != null && destinationOwner != key) {
                        // Throwing here leaves active and activeDestinations unchanged, because
                        // this call's claims are merged into them only after the loop.
                        throw QuickPlanningException(
                            "Another quick download is installing a different file to $destinationPath."
                        )
                    }
                    acquired += key
                    acquiredDestinations[destinationPath] = key
                    true
                }
            }
            if (acceptedTargets.isEmpty()) null
            else item.copy(targets = acceptedTargets)
        }
        active += acquired
        activeDestinations += acquiredDestinations
        QuickInFlightLease(
            registry = this,
            items = deduplicatedItems,
            keys = acquired,
            destinations = acquiredDestinations,
            skippedTargets = skipped
        )
    }

    internal fun release(lease: QuickInFlightLease) = synchronized(lock) {
        // Releasing the same lease a second time does nothing.
        if (lease.released) return@synchronized
        active.removeAll(lease.keys)
        // Only free a destination if it is still owned by this lease's key
        lease.destinations.forEach { (destination, key) ->
            if (activeDestinations[destination] == key) activeDestinations.remove(destination)
        }
        lease.markReleased()
    }
}
