/*
 * Turns a search result into a favorite, with the given classes passed to that conversion, and
 * saves it through the repository under the result's own platform.
 */
package com.prinetec.zalithlauncher.game.download.addon.favorites

import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformClasses
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformSearchData

suspend fun saveSearchFavorite(data: PlatformSearchData, classes: PlatformClasses) {
    FavoriteProjectsRepository.saveFavorite(
        platform = data.platform(),
        project = data.toFavoriteProject(classes)
    )
}
