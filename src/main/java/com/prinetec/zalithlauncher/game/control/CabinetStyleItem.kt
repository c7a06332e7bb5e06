/*
 * Pairs a saved button or joystick style with the file it is stored in, so a style cabinet can
 * list both kinds under one type and show each by its style's name.
 */
package com.prinetec.zalithlauncher.game.control

import com.prinetec.layer_controller.observable.ObservableButtonStyle
import com.prinetec.layer_controller.observable.ObservableJoystickStyle
import java.io.File

/**
 * 样式柜中的一件物品：一个已保存的样式及其样式文件
 */
sealed interface CabinetStyleItem {
    /** 样式保存所在的文件 */
    val file: File

    /** 样式的名称 */
    val name: String

    /** 按钮样式 */
    data class Button(
        override val file: File,
        val style: ObservableButtonStyle
    ): CabinetStyleItem {
        /**
         * Read from the style on each access rather than stored, so it always equals style.name.
         */
        override val name: String get() = style.name
    }

    /** 摇杆样式 */
    data class Joystick(
        override val file: File,
        val style: ObservableJoystickStyle
    ): CabinetStyleItem {
        override val name: String get() = style.name
    }
}
