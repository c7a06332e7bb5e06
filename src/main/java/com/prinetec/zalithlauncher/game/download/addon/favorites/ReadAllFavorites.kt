/*
 * Suspending pass-through that returns whatever map the repository's readAll yields.
 */
package com.prinetec.zalithlauncher.game.download.addon.favorites

suspend fun readAllFavorites(): Map<FavoriteKey, FavoriteEntry> =
    FavoriteProjectsRepository.readAll()
