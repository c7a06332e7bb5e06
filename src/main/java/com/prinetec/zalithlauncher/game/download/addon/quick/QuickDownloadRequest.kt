/*
 * Carries one project chosen for quick download and rates its fit against a game version. Both
 * checks pass the game version and local loader names to the stored summary, or return UNKNOWN
 * when either is missing.
 */
package com.prinetec.zalithlauncher.game.download.addon.quick

import com.prinetec.zalithlauncher.game.download.addon.platform.Platform
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformClasses
import com.prinetec.zalithlauncher.game.version.installed.Version
import com.prinetec.zalithlauncher.game.download.addon.recognizedPlatformLoaders

class QuickDownloadRequest internal constructor(
    val platform: Platform,
    val projectId: String,
    val title: String,
    val classes: PlatformClasses,
    private val summary: QuickCompatibilitySummary,
) {
    init {
        // Rejects mod packs and classes with an empty install folder name by throwing
        // IllegalArgumentException.
        require(classes != PlatformClasses.MOD_PACK) {
            "Mod packs do not support quick download."
        }
        require(classes.versionFolder.folderName.isNotEmpty()) {
            "The project has no install folder."
        }
    }

    fun compatibilityWith(version: Version): QuickCompatibility {
        // Without version info there is nothing to compare.
        val info = version.versionInfo ?: return QuickCompatibility.UNKNOWN
        return summary.compatibility(
            classes = classes,
            gameVersion = info.minecraftVersion,
            localLoaders = recognizedPlatformLoaders(
                platform,
                info.loaderInfos.map { it.loader.displayName },
            ),
        )
    }

    /**
     * Takes the game version and loader names directly, and a null in either gives UNKNOWN.
     */
    internal fun compatibilityWith(
        gameVersion: String?,
        localLoaders: List<String>?,
    ) = if (gameVersion != null && localLoaders != null) {
        summary.compatibility(
            classes = classes,
            gameVersion = gameVersion,
            localLoaders = localLoaders,
        )
    } else QuickCompatibility.UNKNOWN
}
