/*
 * Wraps a flow of card lists so that each list becomes a Boolean saying whether the target version
 * has a card.
 */
package com.prinetec.zalithlauncher.ui.screens.content.versions

import com.prinetec.zalithlauncher.game.version.installed.Version
import com.prinetec.zalithlauncher.ui.screens.content.home.version.VersionCardState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将版本卡片数据流映射为一个检查是否存在目标版本的 Boolean 类型数据流。
 * @param version 目标版本
 */
class VersionCardMatchFlow(
    private val source: Flow<List<VersionCardState>>,
    private val version: Version
) : Flow<Boolean> {
    /**
     * Each call collects the source again, and each list it emits becomes one Boolean, in the same
     * order.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(
            VersionCardMatchCollector(
                downstream = collector,
                version = version
            )
        )
    }
}
