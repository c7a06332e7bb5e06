/*
 * Turns a platform project into a favorite, with defaultClasses passed to that conversion, and
 * saves it through the repository under the project's own platform.
 */
package com.prinetec.zalithlauncher.game.download.addon.favorites

import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformClasses
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformProject

suspend fun saveProjectFavorite(project: PlatformProject, defaultClasses: PlatformClasses) {
    FavoriteProjectsRepository.saveFavorite(
        platform = project.platform(),
        project = project.toFavoriteProject(defaultClasses)
    )
}
