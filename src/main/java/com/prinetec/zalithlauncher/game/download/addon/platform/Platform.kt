/*
 * Maps each platform to its icon and turns project, version-list and single-version lookups into
 * cold flows. Each flow, once collected, builds a fresh list of sources for its platform and hands
 * the searcher call to mirroredPlatformSearcher, emitting the one result. When every source fails,
 * the last source's error reaches the collector. Nothing is requested until collection, and each
 * new collection asks again.
 */
package com.prinetec.zalithlauncher.game.download.addon.platform

import androidx.annotation.DrawableRes
import com.prinetec.zalithlauncher.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The platforms add-ons are searched and downloaded from.
 */
enum class Platform(val displayName: String) {
    CURSEFORGE("CurseForge"),
    MODRINTH("Modrinth");

    @DrawableRes
    fun getDrawable(): Int = when (this) {
        CURSEFORGE -> R.drawable.img_platform_curseforge
        MODRINTH -> R.drawable.img_platform_modrinth
    }

    /**
     * Every version of a project, read from the first source that answers.
     */
    fun getVersionList(projectId: String): Flow<List<PlatformVersion>> = flow {
        emit(
            when (this@Platform) {
                // Passing false keeps the official API first; the MCIM mirror is asked only after
                // it fails.
                CURSEFORGE -> mirroredPlatformSearcher(mirroredCurseForgeSource(), false) { getVersions(projectId) }
                MODRINTH -> mirroredPlatformSearcher(mirroredModrinthSource(), false) { getVersions(projectId) }
            }
        )
    }

    /**
     * One version by its ID; on CurseForge a file ID is unique across projects.
     */
    fun getPlatformVersion(versionId: String): Flow<PlatformVersion> = flow {
        emit(
            when (this@Platform) {
                // No project ID is needed here, since getFile finds a CurseForge file by its ID
                // alone.
                CURSEFORGE -> mirroredPlatformSearcher(mirroredCurseForgeSource(), false) { getFile(versionId) }
                MODRINTH -> mirroredPlatformSearcher(mirroredModrinthSource(), false) { getVersion(versionId) }
            }
        )
    }

    fun getProject(projectId: String): Flow<PlatformProject> = flow {
        emit(
            when (this@Platform) {
                CURSEFORGE -> mirroredPlatformSearcher(mirroredCurseForgeSource(), false) { getProject(projectId) }
                MODRINTH -> mirroredPlatformSearcher(mirroredModrinthSource(), false) { getProject(projectId) }
            }
        )
    }
}
