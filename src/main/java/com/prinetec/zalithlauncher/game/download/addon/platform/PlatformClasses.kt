package com.prinetec.zalithlauncher.game.download.addon.platform

import com.prinetec.zalithlauncher.game.version.installed.VersionFolders

/**
 * The kinds of add-on the platforms hold, with the folder of a version they are installed into.
 * @param curseforgeClassId the class ID CurseForge files the kind under
 * @param modrinthType the project type Modrinth names the kind with, null where Modrinth has none
 */
enum class PlatformClasses(
    val versionFolder: VersionFolders,
    val curseforgeClassId: Int,
    val modrinthType: String?
) {
    MOD(VersionFolders.MOD, 6, "mod"),
    MOD_PACK(VersionFolders.NONE, 4471, "modpack"),
    RESOURCE_PACK(VersionFolders.RESOURCE_PACK, 12, "resourcepack"),
    SAVES(VersionFolders.SAVES, 17, null),
    SHADERS(VersionFolders.SHADERS, 6552, "shader");

    companion object {
        fun fromCurseForgeClassId(classId: Int?): PlatformClasses? = entries.firstOrNull { it.curseforgeClassId == classId }

        fun fromModrinthType(type: String?): PlatformClasses? = entries.firstOrNull { it.modrinthType == type }
    }
}
