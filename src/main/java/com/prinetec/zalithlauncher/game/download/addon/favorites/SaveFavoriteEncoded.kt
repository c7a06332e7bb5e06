/*
 * Writes a favorite straight to its platform's store under its projectId, replacing any earlier
 * value there.
 */
package com.prinetec.zalithlauncher.game.download.addon.favorites

import com.prinetec.zalithlauncher.game.download.addon.platform.Platform

fun saveFavoriteEncoded(
    platform: Platform,
    project: FavoriteProject
) = favoritesMMKV(platform).encode(project.projectId, project)
