/*
 * Layer name and hidden flag held as Compose state. The uuid is a fresh random value unless one is
 * passed.
 */
package com.prinetec.layer_controller.observable

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.util.UUID

/**
 * 可观察的控制层：控制布局中可单独命名与隐藏的一层，编辑器以它为单位编辑与删除
 */
class ObservableControlLayer(
    name: String,
    hide: Boolean = false,
    val uuid: String = UUID.randomUUID().toString()
) {
    var name by mutableStateOf(name)
    var hide by mutableStateOf(hide)
}
