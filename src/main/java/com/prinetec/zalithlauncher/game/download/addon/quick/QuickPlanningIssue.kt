package com.prinetec.zalithlauncher.game.download.addon.quick

import com.prinetec.zalithlauncher.game.download.addon.platform.Platform

/**
 * A project and version reported as a problem during quick-download planning.
 */
internal data class QuickPlanningIssue(
    val platform: Platform,
    val projectId: String,
    val projectTitle: String,
    val versionName: String
)
