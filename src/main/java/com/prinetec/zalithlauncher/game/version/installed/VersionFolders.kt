package com.prinetec.zalithlauncher.game.version.installed

/**
 * The folders of a version's game directory that addons are installed into. NONE marks a kind of
 * addon that has no folder of its own (its folderName is empty).
 */
enum class VersionFolders(val folderName: String) {
    NONE(""),
    MOD("mods"),
    RESOURCE_PACK("resourcepacks"),
    SHADERS("shaderpacks"),
    SAVES("saves"),
    SCREENSHOTS("screenshots")
}
