package com.prinetec.zalithlauncher.game.download.addon.quick

import com.prinetec.zalithlauncher.game.download.addon.platform.curseforge.models.CurseForgeModLoader

/**
 * Minimal file facts: game version and optional mod loader.
 */
internal data class QuickSummaryFile(
    val gameVersion: String,
    val loader: CurseForgeModLoader?
)
