/*
 * Button style held as Compose state so edits recompose its readers. pack rebuilds an immutable
 * ButtonStyle with the original uuid.
 */
package com.prinetec.layer_controller.observable

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.prinetec.layer_controller.data.ButtonStyle
import com.prinetec.layer_controller.data.ButtonStyleConfig

/**
 * 可观察的 [ButtonStyle]，供编辑器修改；[uuid] 不可更改
 */
class ObservableButtonStyle(style: ButtonStyle) {
    val uuid: String = style.uuid
    var name by mutableStateOf(style.name)
    /**
     * Each theme's config is one state value, so changing a single field means assigning a
     * modified copy.
     */
    var lightStyle by mutableStateOf<ButtonStyleConfig>(style.lightStyle)
    var darkStyle by mutableStateOf<ButtonStyleConfig>(style.darkStyle)

    /**
     * 将当前内容打包为不可变的 [ButtonStyle]
     */
    fun pack(): ButtonStyle = ButtonStyle(
        name = name,
        uuid = uuid,
        lightStyle = lightStyle,
        darkStyle = darkStyle
    )
}
