/*
 * Holds the launcher's miscellaneous persisted preferences as one registry object, where each
 * property is a setting unit built from a storage key and a default value. String, int and boolean
 * units come from inherited helpers, while enum units are built directly and appended to the
 * inherited refreshableList. Enum units store an entry's name and turn a stored string back into
 * an entry through a lookup lambda.
 */
package com.prinetec.zalithlauncher.setting

import com.prinetec.zalithlauncher.game.download.addon.platform.Platform
import com.prinetec.zalithlauncher.setting.unit.EnumSettingUnit
import com.prinetec.zalithlauncher.setting.unit.StringSettingUnit
import com.prinetec.zalithlauncher.ui.screens.content.elements.SortByEnum

object MiscSettings: SettingsRegistry() {
    // 记录当前所用的账号信息
    val currentAccount = stringSetting("currentAccount", "")

    val currentGamePathId: StringSettingUnit = stringSetting("currentGamePathId", "default")

    val finishedGame = intSetting("finishedGame", 0)

    val showSponsorship = boolSetting("showSponsorship", true)

    /** Set once the main version guide has run, so it shows on the first start only. */
    val mainVersionGuideShown = boolSetting("mainVersionGuideShown", false)

    /**
     * These three keys are independent, and nothing in this object ties terracottaNodes to either
     * switch.
     */
    val enableTerracotta = boolSetting("enableTerracotta", false)
    val enableTerracottaNodes = boolSetting("enableTerracottaNodes", false)
    val terracottaNodes = stringSetting("terracottaNodes", "")

    /**
     * The lambda matches a stored string to a Platform entry by exact, case-sensitive name and
     * yields null when none matches, so renaming an entry stops old saved values from resolving;
     * all four search-platform units default to CURSEFORGE.
     */
    val searchModPlatform = EnumSettingUnit("searchModPlatform", Platform.CURSEFORGE) { Platform.entries.firstOrNull { v -> v.name == it } }.also {
        refreshableList.add(it)
    }
    val searchModpackPlatform = EnumSettingUnit("searchModpackPlatform", Platform.CURSEFORGE) { Platform.entries.firstOrNull { v -> v.name == it } }.also {
        refreshableList.add(it)
    }
    val searchResourcePackPlatform = EnumSettingUnit("searchResourcePackPlatform", Platform.CURSEFORGE) { Platform.entries.firstOrNull { v -> v.name == it } }.also {
        refreshableList.add(it)
    }
    val searchShadersPlatform = EnumSettingUnit("searchShadersPlatform", Platform.CURSEFORGE) { Platform.entries.firstOrNull { v -> v.name == it } }.also {
        refreshableList.add(it)
    }

    /**
     * Each content list pairs a sort-key unit with a separate ascending flag; mods and shaders
     * default to FileName, while saves, resource packs and screenshots default to Name.
     */
    val modsSortBy = EnumSettingUnit("modsSortBy", SortByEnum.FileName) { SortByEnum.entries.firstOrNull { v -> v.name == it } }.also {
        refreshableList.add(it)
    }
    val modsSortAscending = boolSetting("modsSortAscending", true)

    val savesSortBy = EnumSettingUnit("savesSortBy", SortByEnum.Name) { SortByEnum.entries.firstOrNull { v -> v.name == it } }.also {
        refreshableList.add(it)
    }
    val savesSortAscending = boolSetting("savesSortAscending", true)

    val resourcePackSortBy = EnumSettingUnit("resourcePackSortBy", SortByEnum.Name) { SortByEnum.entries.firstOrNull { v -> v.name == it } }.also {
        refreshableList.add(it)
    }
    val resourcePackSortAscending = boolSetting("resourcePackSortAscending", true)

    val shadersSortBy = EnumSettingUnit("shadersSortBy", SortByEnum.FileName) { SortByEnum.entries.firstOrNull { v -> v.name == it } }.also {
        refreshableList.add(it)
    }
    val shadersSortAscending = boolSetting("shadersSortAscending", true)

    val screenshotsSortBy = EnumSettingUnit("screenshotsSortBy", SortByEnum.Name) { SortByEnum.entries.firstOrNull { v -> v.name == it } }.also {
        refreshableList.add(it)
    }
    /**
     * Defaults to false, so screenshots start descending while every other list here starts
     * ascending.
     */
    val screenshotsSortAscending = boolSetting("screenshotsSortAscending", false)

}
