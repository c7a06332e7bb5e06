package com.prinetec.zalithlauncher.game.download.addon.quick

import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformClasses
import com.prinetec.zalithlauncher.game.version.saves.unpackSaveZip
import java.io.File
import java.io.IOException

/**
 * One item after download: the downloaded source plus the directory a save archive is unpacked into.
 */
internal class StagedQuickItem(
    val item: QuickDownloadItem,
    val source: File,
    val unpackDir: File
) {
    /** One payload per target; a save is unpacked first and installed as its unpacked directory. */
    suspend fun preparePayload(): List<QuickInstallPayload> {
        // Inside this initializer, source is still the downloaded file; the local shadows it only
        // afterwards.
        val source = if (item.key.classes == PlatformClasses.SAVES) {
            unpackSaveZip(source, unpackDir)
            // For example, world.zip is expected at unpackDir/world.
            val dest = File(unpackDir, source.nameWithoutExtension)
            if (!dest.isDirectory) throw IOException("The unpacked save is missing: ${dest.path}")
            dest
        } else {
            if (!source.isFile) throw IOException("The downloaded file is missing: ${source.path}")
            source
        }
        // All targets share one source; no targets yields an empty list.
        return item.targets.map { QuickInstallPayload(source, item.destinationFor(it)) }
    }
}
