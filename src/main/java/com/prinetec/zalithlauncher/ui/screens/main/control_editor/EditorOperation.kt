/*
 * Models each state of the control-layout editor as one case of a sealed interface, so a single
 * value names the operation in progress. Object cases carry no data, while class cases carry the
 * layer, style or cabinet item they act on. Because data classes compare by value, two operations
 * built from equal targets are equal. The sealed type also lets a when over it cover every case.
 */
package com.prinetec.zalithlauncher.ui.screens.main.control_editor

import androidx.compose.runtime.Stable
import com.prinetec.layer_controller.observable.ObservableButtonStyle
import com.prinetec.layer_controller.observable.ObservableControlLayer
import com.prinetec.layer_controller.observable.ObservableJoystickStyle
import com.prinetec.zalithlauncher.game.control.CabinetStyleItem
import com.prinetec.zalithlauncher.ui.screens.main.control_editor.style_cabinet.OpenCabinetSource

/**
 * 表示当前编辑器的状态
 */
@Stable
sealed interface EditorOperation {
    /**
     * Idle case with nothing in progress.
     */
    data object None: EditorOperation

    /** 正在保存控制布局 */
    data object Saving: EditorOperation

    /** 控制布局保存出现错误 */
    data class SaveFailed(
        val error: Throwable
    ): EditorOperation

    /** 选择按钮中 */
    data object SelectButton: EditorOperation

    /* 按钮样式相关操作 */

    data object CreateStyle: EditorOperation

    data object OpenStyleList: EditorOperation

    /**
     * Holds the style being edited, unlike the list case above, which holds none.
     */
    data class EditButtonStyle(val style: ObservableButtonStyle): EditorOperation

    data class DeleteLayer(val layer: ObservableControlLayer): EditorOperation

    data class EditLayer(val layer: ObservableControlLayer): EditorOperation

    data class DeleteButtonStyle(val style: ObservableButtonStyle): EditorOperation

    data class FavoriteButtonStyleConflict(val style: ObservableButtonStyle): EditorOperation

    /**
     * Keeps the cabinet source with the item, as the cabinet edit case does.
     */
    data class AddToLayoutButtonStyleConflict(val item: CabinetStyleItem.Button, val source: OpenCabinetSource): EditorOperation

    data class EditCabinetButtonStyle(val item: CabinetStyleItem.Button, val source: OpenCabinetSource): EditorOperation

    /* 摇杆样式相关操作 */

    data object CreateJoystickStyle: EditorOperation

    data object OpenJoystickStyleList: EditorOperation

    data class EditJoystickStyle(val style: ObservableJoystickStyle): EditorOperation

    data class DeleteJoystickStyle(val style: ObservableJoystickStyle): EditorOperation

    data class FavoriteJoystickStyleConflict(val style: ObservableJoystickStyle): EditorOperation

    /**
     * Same shape as the button conflict case, but typed to joystick items.
     */
    data class AddToLayoutJoystickStyleConflict(val item: CabinetStyleItem.Joystick, val source: OpenCabinetSource): EditorOperation

    data class EditCabinetJoystickStyle(val item: CabinetStyleItem.Joystick, val source: OpenCabinetSource): EditorOperation

    /* 抽屉相关操作 */

    data class OpenStyleCabinet(val source: OpenCabinetSource): EditorOperation
}
