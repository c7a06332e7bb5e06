package com.prinetec.zalithlauncher.ui.screens.content.home.version

import kotlinx.serialization.Serializable
import java.io.File

/**
 * 版本卡片所属的游戏目录（版本所在 `versions` 文件夹的上级目录）
 * @param path 规范化后的绝对路径
 */
@Serializable
data class VersionCardDir(val path: String) {
    companion object {
        /** The same folder written in different ways (relative, with `..`) gives an equal dir. */
        fun fromGameHome(gameHome: String): VersionCardDir =
            VersionCardDir(File(gameHome).absoluteFile.normalize().path)
    }
}
