package com.prinetec.zalithlauncher.game.download.addon

import com.prinetec.zalithlauncher.game.download.addon.platform.Platform
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformClasses

/**
 * A project to resolve while planning a download: the chosen project, or a dependency of it.
 * @param versionId the exact version asked for, or null to pick the newest compatible one
 */
data class DependencyRequest(
    val platform: Platform,
    val projectId: String,
    val versionId: String?,
    val classes: PlatformClasses,
    val projectTitle: String
)
