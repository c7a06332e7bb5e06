package com.prinetec.zalithlauncher.game.download.addon.platform

import com.prinetec.zalithlauncher.game.download.addon.utils.getTranslations

/**
 * Orders search results so that projects whose Chinese name contains [query] come first, the
 * others keeping the platforms' order after them. A query without Chinese characters, or kinds
 * without a translation table, leave the order as it is.
 * @param slugOf the key the translation table is looked up with
 */
fun <T : PlatformSearchData> searchRankWithChineseBias(
    items: List<T>,
    query: String,
    classes: PlatformClasses,
    slugOf: (T) -> String
): List<T> {
    val text = query.trim()
    if (text.none { Character.UnicodeScript.of(it.code) == Character.UnicodeScript.HAN }) return items
    val translations = getTranslations(classes) ?: return items
    return items.sortedByDescending { item ->
        val info = when (item.platform()) {
            Platform.CURSEFORGE -> translations.getInfoByCurseForgeId(slugOf(item))
            Platform.MODRINTH -> translations.getInfoByModrinthId(slugOf(item))
        }
        info != null && (info.mainName().contains(text) || info.abbrName().contains(text, ignoreCase = true))
    }
}
