/*
 * Deletes the favorite stored under projectId from the given platform's store.
 */
package com.prinetec.zalithlauncher.game.download.addon.favorites

import com.prinetec.zalithlauncher.game.download.addon.platform.Platform

fun removeStoredFavorite(platform: Platform, projectId: String) =
    favoritesMMKV(platform).remove(projectId)
