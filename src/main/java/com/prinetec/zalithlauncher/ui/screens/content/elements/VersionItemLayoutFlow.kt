/*
 * Adapts a flow of version card lists into a flow of Booleans telling whether one version has a
 * card.
 */
package com.prinetec.zalithlauncher.ui.screens.content.elements

import com.prinetec.zalithlauncher.game.version.installed.Version
import com.prinetec.zalithlauncher.ui.screens.content.home.version.VersionCardState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Each collect subscribes to the upstream flow again, emitting one Boolean per list.
 */
private class VersionItemLayoutFlow(
    private val flow: Flow<List<VersionCardState>>,
    private val version: Version
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(VersionItemLayoutFlowCollector(collector, version))
    }
}
