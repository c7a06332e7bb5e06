/*
 * Refreshes one favorite entry only while holding a permit, so a shared semaphore caps concurrent
 * refreshes.
 */
package com.prinetec.zalithlauncher.game.download.addon.favorites

import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

suspend fun refreshEntryLimited(semaphore: Semaphore, entry: FavoriteEntry) {
    semaphore.withPermit {
        FavoriteProjectsRepository.refreshEntry(entry)
    }
}
