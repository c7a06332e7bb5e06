/*
 * Adapts CurseForge's project reply to PlatformProject, so callers read CurseForge projects
 * through the same interface as other platforms. platform() is fixed, and every other getter reads
 * from the wrapped data, two through that data's own helpers.
 */
package com.prinetec.zalithlauncher.game.download.addon.platform.curseforge.models

import com.prinetec.zalithlauncher.game.download.addon.platform.Platform
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformClasses
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformProject
import kotlinx.serialization.Serializable

/**
 * The reply of `/mods/{id}`.
 */
@Serializable
class CurseForgeProject(
    val data: CurseForgeData
) : PlatformProject {
    override fun platform() = Platform.CURSEFORGE
    override fun platformId() = data.id.toString()
    override fun platformSlug() = data.slug
    override fun platformTitle() = data.name
    override fun platformSummary() = data.summary
    override fun platformIconUrl() = data.platformIconUrl()
    override fun platformAuthor() = data.platformAuthor()
    override fun platformDownloadCount() = data.downloadCount
    /**
     * The caller's default is used when the data carries no classes of its own.
     */
    override fun platformClasses(default: PlatformClasses) = data.platformClasses ?: default
}
