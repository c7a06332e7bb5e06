package com.prinetec.zalithlauncher.game.download.addon.quick

import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformClasses
import com.prinetec.zalithlauncher.game.version.installed.Version
import java.io.File

/**
 * An installed version files are planned for.
 * @param key the version's folder, one per target however the version was reached
 * @param minecraftVersion null when the version does not record its game version
 * @param loaders the display names of its installed loaders
 */
internal data class QuickGameTarget(
    val key: String,
    val versionName: String,
    val minecraftVersion: String?,
    val loaders: List<String>,
    val gameDir: File
) {
    /** Where files of [classes] go in this version. */
    fun installTo(classes: PlatformClasses) = QuickInstallTarget(
        game = this,
        installDir = File(gameDir, classes.versionFolder.folderName)
    )

    companion object {
        fun from(version: Version): QuickGameTarget {
            val info = version.versionInfo
            return QuickGameTarget(
                key = version.versionPath.canonicalPath,
                versionName = version.getVersionName(),
                minecraftVersion = info?.minecraftVersion,
                loaders = info?.loaderInfos?.map { it.loader.displayName } ?: emptyList(),
                gameDir = version.gameDir
            )
        }
    }
}
