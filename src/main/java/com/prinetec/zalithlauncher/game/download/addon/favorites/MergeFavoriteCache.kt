/*
 * Stores the merged favorite under its own projectId, in the store chosen by the remote project's
 * platform.
 */
package com.prinetec.zalithlauncher.game.download.addon.favorites

import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformProject

fun mergeFavoriteCache(
    remote: PlatformProject,
    merged: FavoriteProject
) = favoritesMMKV(remote.platform()).encode(merged.projectId, merged)
