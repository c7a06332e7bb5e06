/*
 * Holds a fallback string plus an ordered list of LocalizedString candidates. translate walks that
 * list and takes the first value whose check passes. When the list is empty or nothing passes, it
 * returns default instead. createTranslatable builds an instance from varargs.
 */
package com.prinetec.layer_controller.data.lang

import com.prinetec.layer_controller.observable.Modifiable
import com.prinetec.layer_controller.observable.isModified
import kotlinx.serialization.Serializable
import java.util.Locale

/**
 * 支持多语言翻译的字符串
 */
@Serializable
data class TranslatableString(
    val default: String,
    val matchQueue: List<LocalizedString>
): Modifiable<TranslatableString> {
    /**
     * 将匹配完成的语言字符串 翻译 为当前设备系统语言的字符串
     */
    fun translate(locale: Locale = Locale.getDefault()): String {
        // Order decides ties: with entries A then B both passing check, A's value is returned and
        // B is never examined.
        return this.matchQueue.firstNotNullOfOrNull { localizedString: LocalizedString ->
            localizedString.check(locale)
        } ?: default
    }

    /**
     * The list comparison is handed to the shared isModified helper, while default is compared
     * directly.
     */
    override fun isModified(other: TranslatableString): Boolean {
        return default != other.default ||
                isModified(matchQueue, other.matchQueue)
    }
}

val EmptyTranslatableString = TranslatableString("", emptyList())

/**
 * 创建一个可翻译字符串
 * @param default 默认的字符串内容，如果翻译不成功，将会使用该字符串
 * @param matchQueue 匹配规则列表，填入可翻译的字符串，[translate] 将会从 [matchQueue] 中按顺序匹配，直至找到可以使用的[LocalizedString]
 */
fun createTranslatable(
    default: String,
    vararg matchQueue: LocalizedString
): TranslatableString {
    return TranslatableString(default, matchQueue.toList())
}
