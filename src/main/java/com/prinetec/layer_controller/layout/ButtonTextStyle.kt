/*
 * Groups a button label's observable translatable text with its alignment and bold, italic and
 * underline flags into one data-class value.
 */
package com.prinetec.layer_controller.layout

import com.prinetec.layer_controller.data.TextAlignment
import com.prinetec.layer_controller.observable.ObservableTranslatableString

data class ButtonTextStyle(
    val text: ObservableTranslatableString,
    val textAlignment: TextAlignment,
    val textBold: Boolean,
    val textItalic: Boolean,
    val textUnderline: Boolean
)
