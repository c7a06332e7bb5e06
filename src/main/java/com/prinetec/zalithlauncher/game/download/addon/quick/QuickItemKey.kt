package com.prinetec.zalithlauncher.game.download.addon.quick

import com.prinetec.zalithlauncher.game.download.addon.platform.Platform
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformClasses

/**
 * Stable identity of a chosen file independent of its install directory.
 */
internal data class QuickItemKey(
    val platform: Platform,
    val projectId: String,
    val versionId: String,
    val classes: PlatformClasses
)
