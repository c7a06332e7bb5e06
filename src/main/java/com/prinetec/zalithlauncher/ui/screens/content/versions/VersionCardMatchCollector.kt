/*
 * A collector that turns each emitted list of version cards into one Boolean saying whether any
 * card records the target version.
 */
package com.prinetec.zalithlauncher.ui.screens.content.versions

import com.prinetec.zalithlauncher.game.version.installed.Version
import com.prinetec.zalithlauncher.ui.screens.content.home.version.VersionCardDir
import com.prinetec.zalithlauncher.ui.screens.content.home.version.VersionCardState
import kotlinx.coroutines.flow.FlowCollector

class VersionCardMatchCollector<T>(
    private val downstream: FlowCollector<Boolean>,
    private val version: Version
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // This cast assumes the upstream emits lists of VersionCardState.
        val cardStates = value as List<VersionCardState>
        downstream.emit(
            cardStates.any {
                // A card matches only if both its version name and its directory, derived from the
                // game home, are equal. An empty list emits false.
                it.record.versionName == version.versionName
                        && it.record.dir == VersionCardDir.fromGameHome(version.gameHome)
            }
        )
    }
}
