package com.prinetec.zalithlauncher.game.download.addon.utils

import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformClasses
import com.prinetec.zalithlauncher.path.PathManager
import org.caltatia.hmcl.addon.AddonProjectInfo
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Chinese names of projects, from a table kept under the app's files as
 * `addon_translations/<kind>.txt`: one project a line, fields split by `|`:
 * `mcmodId|curseforgeSlug|modrinthSlug|mainName|subName|abbrName`.
 */
class ModTranslations(
    private val classes: PlatformClasses,
    entries: List<AddonProjectInfo>
) {
    private val byCurseForge = entries.filter { it.curseforgeId().isNotEmpty() }.associateBy { it.curseforgeId() }
    private val byModrinth = entries.mapNotNull { info -> (info as? Entry)?.modrinthSlug?.takeIf { it.isNotEmpty() }?.let { it to info } }.toMap()

    fun getInfoByCurseForgeId(slug: String): AddonProjectInfo? = byCurseForge[slug]

    fun getInfoByModrinthId(slug: String): AddonProjectInfo? = byModrinth[slug]

    /** One line of the table; the page classes follow the kind the table is for. */
    class Entry(
        private val classes: PlatformClasses,
        mcmodId: Int,
        curseforgeId: String,
        val modrinthSlug: String,
        mainName: String,
        subName: String,
        abbrName: String
    ) : AddonProjectInfo(mcmodId, curseforgeId, modrinthSlug, mainName, subName, abbrName) {
        override fun curseforgeClass() = if (classes == PlatformClasses.MOD_PACK) "modpacks" else "mc-mods"
        override fun mcmodClass() = if (classes == PlatformClasses.MOD_PACK) "modpack" else "class"
        override fun modrinthClass() = classes.modrinthType ?: "mod"
    }

    companion object {
        private val loaded = ConcurrentHashMap<PlatformClasses, ModTranslations>()

        internal fun read(classes: PlatformClasses, file: File): ModTranslations = ModTranslations(
            classes,
            file.readLines().mapNotNull { line ->
                val parts = line.split('|')
                if (parts.size < 6 || parts[3].isEmpty()) return@mapNotNull null
                Entry(classes, parts[0].toIntOrNull() ?: 0, parts[1], parts[2], parts[3], parts[4], parts[5])
            }
        )

        internal fun of(classes: PlatformClasses): ModTranslations? = loaded[classes] ?: run {
            val file = File(PathManager.DIR_FILES_PRIVATE, "addon_translations/${classes.name.lowercase()}.txt")
            if (!file.isFile) return null
            read(classes, file).also { loaded[classes] = it }
        }
    }
}

/**
 * The translation table of [classes], or null when the app holds none for it.
 */
fun getTranslations(classes: PlatformClasses): ModTranslations? = ModTranslations.of(classes)
