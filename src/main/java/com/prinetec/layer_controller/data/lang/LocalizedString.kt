/*
 * Pairs a string with the language tag it belongs to, serialized with the tag under
 * "language_tag". Two instances count as modified when either field differs. check hands back the
 * value only when compareLangTag accepts the locale against the tag.
 */
package com.prinetec.layer_controller.data.lang

import com.prinetec.layer_controller.observable.Modifiable
import com.prinetec.layer_controller.utils.compareLangTag
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.util.Locale

/**
 * 本地化字符串，表示该字符串属于某项语言上下文
 */
@Serializable
data class LocalizedString(
    @SerialName("language_tag")
    val languageTag: String,
    val value: String
): Modifiable<LocalizedString> {
    override fun isModified(other: LocalizedString): Boolean {
        return languageTag != other.languageTag ||
                value != other.value
    }
}

val EmptyLocalizedString = LocalizedString("", "")

/**
 * 检查该语言字符串是否符合传入的 [locale] 规则，
 * 如果是，则返回该字符串，反之 null
 */
fun LocalizedString.check(locale: Locale = Locale.getDefault()): String? {
    // Locale defaults to the current JVM default, so the same string can pass or fail depending on
    // runtime settings.
    return this.value.takeIf { compareLangTag(locale, languageTag) }
}
