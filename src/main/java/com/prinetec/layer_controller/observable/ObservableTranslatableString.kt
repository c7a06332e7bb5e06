/*
 * Editable translatable string: the default text is a Compose state and the localized entries are
 * a snapshot state list. Translation runs on a freshly packed copy.
 */
package com.prinetec.layer_controller.observable

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.toMutableStateList
import com.prinetec.layer_controller.data.lang.LocalizedString
import com.prinetec.layer_controller.data.lang.TranslatableString
import java.util.Locale

/**
 * 可观察的 [TranslatableString]，供编辑器修改
 */
class ObservableTranslatableString(string: TranslatableString) {
    var default by mutableStateOf(string.default)
    /**
     * Adding, removing or reordering entries notifies observers. pack copies the list with toList,
     * so a packed value does not change with later edits.
     */
    val matchQueue: MutableList<LocalizedString> = string.matchQueue.toMutableStateList()

    /**
     * 按当前内容翻译，规则与 [TranslatableString.translate] 相同
     */
    fun translate(locale: Locale = Locale.getDefault()): String = pack().translate(locale)

    /**
     * 将当前内容打包为不可变的 [TranslatableString]
     */
    fun pack(): TranslatableString = TranslatableString(default, matchQueue.toList())
}
