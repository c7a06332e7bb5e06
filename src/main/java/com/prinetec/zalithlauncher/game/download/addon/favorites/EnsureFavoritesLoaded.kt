/*
 * Delegates to the repository's ensureLoaded, suspending until that call returns.
 */
package com.prinetec.zalithlauncher.game.download.addon.favorites

suspend fun ensureFavoritesLoaded() {
    FavoriteProjectsRepository.ensureLoaded()
}
