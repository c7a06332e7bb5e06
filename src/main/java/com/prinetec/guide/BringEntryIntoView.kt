/*
 * Suspends only for the registry's scroll request by entry key; any unmet condition returns
 * without calling the registry.
 */
package com.prinetec.guide

import androidx.compose.ui.geometry.Rect

/**
 * 把当前引导条目滚动到视野内：仅对非前言、且锚点尚不可见的条目执行。
 * [anchors] 为空时不滚动。
 */
suspend fun bringEntryIntoView(
    entry: GuideEntry,
    anchors: List<Rect>,
    anchorsVisible: Boolean,
    registry: GuideRegistry,
) {
    if (!entry.isIntro && anchors.isNotEmpty() && !anchorsVisible) {
        registry.bringIntoView(entry.key)
    }
}
