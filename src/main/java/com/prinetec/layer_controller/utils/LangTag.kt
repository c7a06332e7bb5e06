package com.prinetec.layer_controller.utils

import java.util.Locale

/**
 * 检查语言标签 [tag] 是否适用于 [locale]：语言必须相同，
 * 标签中写明的文字与地区也必须相同（"zh" 适用于 zh-CN 与 zh-TW，"zh-CN" 只适用于 zh-CN）。
 * 大小写不敏感，"_" 与 "-" 均可作分隔符。
 */
fun compareLangTag(locale: Locale, tag: String): Boolean {
    val target = Locale.forLanguageTag(tag.trim().replace('_', '-'))
    if (target.language.isEmpty() || !target.language.equals(locale.language, ignoreCase = true)) {
        return false
    }
    if (target.script.isNotEmpty() && !target.script.equals(locale.script, ignoreCase = true)) {
        return false
    }
    return target.country.isEmpty() || target.country.equals(locale.country, ignoreCase = true)
}
