/*
 * Sealed runtime operation states: no operation, or a PreDelete or Delete step that holds the
 * target Runtime.
 */
package com.prinetec.zalithlauncher.ui.screens.content.settings

import com.prinetec.zalithlauncher.game.multirt.Runtime

/**
 * 描述运行时的操作状态
 */
sealed interface RuntimeOperation {
    data object None : RuntimeOperation
    data class PreDelete(val runtime: Runtime) : RuntimeOperation
    data class Delete(val runtime: Runtime) : RuntimeOperation
}
