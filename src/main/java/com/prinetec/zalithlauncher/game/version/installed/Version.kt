package com.prinetec.zalithlauncher.game.version.installed

import java.io.File

/**
 * An installed version: a folder under the game path's `versions`. Each version runs isolated,
 * so its folder is also its game directory (mods, config, saves, ...).
 * @param gameHome the game path's folder, the parent of `versions`
 */
class Version(
    val gameHome: String,
    val versionPath: File,
    val versionInfo: VersionInfo?,
    val versionConfig: VersionConfig
) {
    /** The property and [getVersionName] would share one JVM name; the property takes another. */
    @get:JvmName("versionName")
    val versionName: String
        get() = versionPath.name

    fun getVersionName(): String = versionName

    /** The game directory of this version. */
    val gameDir: File
        get() = versionPath

    override fun equals(other: Any?): Boolean = other is Version && other.versionPath == versionPath

    override fun hashCode(): Int = versionPath.hashCode()

    override fun toString(): String = "Version($versionName)"
}
