/*
 * Serialized by constant name, so renaming a constant changes stored files.
 */
package com.prinetec.layer_controller.data

import kotlinx.serialization.Serializable

/**
 * 按钮文本的水平对齐方式
 */
@Serializable
enum class TextAlignment {
    Left,
    Center,
    Right
}
