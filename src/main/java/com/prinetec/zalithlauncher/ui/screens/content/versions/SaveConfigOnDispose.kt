/*
 * Serves as the result of a Compose DisposableEffect, so that edits held in the stateful config
 * are copied into the version config and saved when the effect leaves composition.
 */
package com.prinetec.zalithlauncher.ui.screens.content.versions

import androidx.compose.runtime.DisposableEffectResult
import com.prinetec.zalithlauncher.game.version.installed.VersionConfig
import com.prinetec.zalithlauncher.ui.screens.content.versions.elements.StatefulVersionConfig

/**
 * submitError is not called here directly but handed on to saveConfigAsync.
 */
internal class SaveConfigOnDispose(
    private val stateful: StatefulVersionConfig,
    private val config: VersionConfig,
    private val submitError: (Throwable) -> Unit
) : DisposableEffectResult {
    /**
     * Packing must happen before saving, because the save writes config, not the stateful copy
     * that holds the edits.
     */
    override fun dispose() {
        // 只有当配置被修改时，才会进行操作
        if (stateful.isModified()) {
            // 将 StatefulVersionConfig 中的状态值填入 VersionConfig
            stateful.packInto(config)
            // 保存配置到本地
            saveConfigAsync(
                config = config,
                submitError = submitError
            )
        }
    }
}
