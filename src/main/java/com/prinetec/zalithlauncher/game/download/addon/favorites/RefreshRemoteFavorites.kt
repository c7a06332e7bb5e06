/*
 * Refreshes every stored favorite concurrently, one coroutine per entry, all sharing one
 * semaphore, and returns only after each refresh finishes.
 */
package com.prinetec.zalithlauncher.game.download.addon.favorites

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore

suspend fun refreshRemoteFavorites() {
    coroutineScope {
        val entries = FavoriteProjectsRepository.projects.values.toList()
        if (entries.isEmpty()) return@coroutineScope

        // At most 8 entries are refreshed at the same time
        val semaphore = Semaphore(8)
        // If any refresh throws, awaitAll rethrows and the scope cancels the remaining refreshes.
        entries.map { entry ->
            async {
                refreshEntryLimited(semaphore, entry)
            }
        }.awaitAll()
    }
}
