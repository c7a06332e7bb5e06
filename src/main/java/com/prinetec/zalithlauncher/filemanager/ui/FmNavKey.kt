/*
 * Serializable keys naming the file manager's screens on its navigation back stack.
 */
package com.prinetec.zalithlauncher.filemanager.ui

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

/**
 * 文件管理器内部的导航 Key
 */
@Serializable
sealed interface FmNavKey : NavKey {
    @Serializable
    data object FileManager : FmNavKey

    /**
     * Holds the path as text so the key stays serializable.
     */
    @Serializable
    data class Editor(val path: String) : FmNavKey

    @Serializable
    data object Trash : FmNavKey
}
