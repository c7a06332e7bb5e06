/*
 * Decides whether a platform search result fits the local game version and mod loaders, giving
 * compatible, incompatible or unknown. Unknown always answers unknown. Modrinth checks flat sets
 * of versions and loaders, while CurseForge checks version and loader pairs per file. Both test
 * the game version first and look at loaders only for the MOD class.
 */
package com.prinetec.zalithlauncher.game.download.addon.quick

import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformClasses
import com.prinetec.zalithlauncher.game.download.addon.platform.curseforge.models.CurseForgeModLoader

internal sealed interface QuickCompatibilitySummary {
    fun compatibility(
        classes: PlatformClasses,
        gameVersion: String,
        localLoaders: List<String>,
    ): QuickCompatibility

    data object Unknown : QuickCompatibilitySummary {
        override fun compatibility(
            classes: PlatformClasses,
            gameVersion: String,
            localLoaders: List<String>,
        ): QuickCompatibility = QuickCompatibility.UNKNOWN
    }

    data class Modrinth(
        val gameVersions: Set<String>?,
        val loaders: Set<String>?,
    ) : QuickCompatibilitySummary {
        override fun compatibility(
            classes: PlatformClasses,
            gameVersion: String,
            localLoaders: List<String>,
        ): QuickCompatibility {
            // Null means the summary has no version data, so the answer is unknown rather than
            // incompatible.
            val gameVersions = gameVersions ?: return QuickCompatibility.UNKNOWN
            if (gameVersion !in gameVersions) return QuickCompatibility.INCOMPATIBLE
            // Non-mod classes need no loader, so a version match alone is enough.
            if (classes != PlatformClasses.MOD) return QuickCompatibility.COMPATIBLE

            val loaders = loaders ?: return QuickCompatibility.UNKNOWN
            // With nothing on either side, no loader can match.
            if (loaders.isEmpty() || localLoaders.isEmpty()) return QuickCompatibility.INCOMPATIBLE

            // Case is ignored, so local "Fabric" matches remote "fabric".
            return if (localLoaders.any { local -> loaders.any { remote -> remote.equals(local, ignoreCase = true) } }) {
                QuickCompatibility.COMPATIBLE
            } else {
                QuickCompatibility.INCOMPATIBLE
            }
        }
    }

    data class CurseForge(
        val files: List<QuickSummaryFile>,
    ) : QuickCompatibilitySummary {
        override fun compatibility(
            classes: PlatformClasses,
            gameVersion: String,
            localLoaders: List<String>,
        ): QuickCompatibility {
            if (files.isEmpty()) return QuickCompatibility.UNKNOWN
            // This is an exact string match, so "1.20" does not match "1.20.1".
            val gameCompatibleFiles = files.filter { it.gameVersion == gameVersion }
            if (gameCompatibleFiles.isEmpty()) return QuickCompatibility.INCOMPATIBLE
            if (classes != PlatformClasses.MOD) return QuickCompatibility.COMPATIBLE
            // This runs only after the version check, so a version mismatch is still reported even
            // when there are no local loaders.
            if (localLoaders.isEmpty()) return QuickCompatibility.INCOMPATIBLE

            return if (gameCompatibleFiles.any { file ->
                    when (val loader = file.loader) {
                        // ANY fits every local loader; files with a null loader are left to the
                        // fallback below.
                        CurseForgeModLoader.ANY -> true
                        null -> false
                        else -> localLoaders.any { local -> local.equals(loader.displayName, ignoreCase = true) }
                    }
                }
            ) {
                QuickCompatibility.COMPATIBLE
            } else {
                // A file without a known loader might still fit
                if (gameCompatibleFiles.any { it.loader == null }) {
                    QuickCompatibility.UNKNOWN
                } else {
                    QuickCompatibility.INCOMPATIBLE
                }
            }
        }
    }
}
