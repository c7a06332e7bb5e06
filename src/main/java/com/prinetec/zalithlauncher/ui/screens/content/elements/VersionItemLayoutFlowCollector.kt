/*
 * Turns each list of card states into whether any entry matches the version, and passes that
 * Boolean downstream.
 */
package com.prinetec.zalithlauncher.ui.screens.content.elements

import com.prinetec.zalithlauncher.game.version.installed.Version
import com.prinetec.zalithlauncher.ui.screens.content.home.version.VersionCardDir
import com.prinetec.zalithlauncher.ui.screens.content.home.version.VersionCardState

import kotlinx.coroutines.flow.FlowCollector

class VersionItemLayoutFlowCollector(
    private val collector: FlowCollector<Boolean>,
    private val version: Version
) : FlowCollector<List<VersionCardState>> {
    /**
     * An empty list emits false, and repeated equal results are all emitted.
     */
    override suspend fun emit(value: List<VersionCardState>) {
        // Both checks must hold: the same name under a different game home's directory does not
        // match.
        val has = value.any {
            it.record.versionName == version.versionName && it.record.dir == VersionCardDir.fromGameHome(version.gameHome)
        }
        collector.emit(has)
    }
}
