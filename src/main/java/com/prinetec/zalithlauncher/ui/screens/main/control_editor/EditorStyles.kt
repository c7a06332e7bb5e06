/*
 * Holds the button and joystick styles a layout uses and moves styles between them and a
 * StyleCabinetState. Favoriting and adding first check for a uuid clash. On a clash they do not
 * act; they store a conflict in operation instead. A later resolve call reads that conflict,
 * either overwrites or copies the style under a fresh uuid, and then moves operation on to the
 * next list or cabinet step. A resolve method therefore acts only while its matching conflict is
 * still the current operation.
 */
package com.prinetec.zalithlauncher.ui.screens.main.control_editor

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.prinetec.layer_controller.data.ButtonStyle
import com.prinetec.layer_controller.data.JoystickStyle
import com.prinetec.layer_controller.observable.ObservableButtonStyle
import com.prinetec.layer_controller.observable.ObservableJoystickStyle
import com.prinetec.zalithlauncher.game.control.CabinetStyleItem
import com.prinetec.zalithlauncher.game.control.StyleCabinetState
import com.prinetec.zalithlauncher.ui.screens.main.control_editor.style_cabinet.OpenCabinetSource
import java.util.UUID

/**
 * 编辑器中的样式：布局使用的按钮样式与摇杆样式、当前的 [EditorOperation]，
 * 以及它们与样式柜之间的收藏与添加
 */
class EditorStyles(val cabinet: StyleCabinetState) {
    /**
     * Compose state: the favorite and addToLayout calls store conflicts here, and the resolve
     * calls read them and then replace them.
     */
    var operation by mutableStateOf<EditorOperation>(EditorOperation.None)

    /** 布局使用的按钮样式 */
    val buttonStyles = mutableStateListOf<ObservableButtonStyle>()

    /** 布局使用的摇杆样式 */
    val joystickStyles = mutableStateListOf<ObservableJoystickStyle>()

    /**
     * 收藏按钮样式；样式柜中已有同一 uuid 的按钮样式时，转为冲突操作，由用户选择
     */
    fun favorite(style: ObservableButtonStyle, onResult: (Boolean) -> Unit = {}) {
        // Only the cabinet's button styles are checked. On a clash this onResult is never called;
        // the resolve call takes its own.
        if (cabinet.exists(isJoystick = false, uuid = style.uuid)) {
            operation = EditorOperation.FavoriteButtonStyleConflict(style)
        } else {
            cabinet.favorite(style.pack(), onResult)
        }
    }

    /**
     * 收藏摇杆样式；样式柜中已有同一 uuid 的摇杆样式时，转为冲突操作，由用户选择
     */
    fun favorite(style: ObservableJoystickStyle, onResult: (Boolean) -> Unit = {}) {
        if (cabinet.exists(isJoystick = true, uuid = style.uuid)) {
            operation = EditorOperation.FavoriteJoystickStyleConflict(style)
        } else {
            cabinet.favorite(style.pack(), onResult)
        }
    }

    /**
     * 处理收藏冲突
     * @param overwrite 覆盖样式柜中的同一样式；否则以新的 uuid 独立收藏一份
     */
    fun resolveFavoriteConflict(overwrite: Boolean, onResult: (Boolean) -> Unit = {}) {
        // Any other operation, None included, makes the call do nothing.
        when (val op = operation) {
            is EditorOperation.FavoriteButtonStyleConflict -> {
                val style = op.style.pack()
                // Overwriting passes the uuid the cabinet already holds; otherwise the packed copy
                // gets a fresh uuid so it no longer clashes.
                cabinet.favorite(if (overwrite) style else style.copy(uuid = newUuid()), onResult)
                // Set whatever the favorite's result is; only onResult reports that result.
                operation = EditorOperation.OpenStyleList
            }
            is EditorOperation.FavoriteJoystickStyleConflict -> {
                val style = op.style.pack()
                cabinet.favorite(if (overwrite) style else style.copy(uuid = newUuid()), onResult)
                operation = EditorOperation.OpenJoystickStyleList
            }
            else -> {}
        }
    }

    /**
     * 将样式柜中的样式添加到布局；布局中已有同一 uuid 的样式时，转为冲突操作
     * @return 是否已添加
     */
    fun addToLayout(item: CabinetStyleItem, source: OpenCabinetSource): Boolean {
        // Example: a cabinet button item with uuid A while buttonStyles already holds uuid A
        // stores the conflict with its source and returns false. Without a match the style is
        // appended and true is returned.
        when (item) {
            is CabinetStyleItem.Button -> {
                if (buttonStyles.any { it.uuid == item.style.uuid }) {
                    operation = EditorOperation.AddToLayoutButtonStyleConflict(item, source)
                    return false
                }
                buttonStyles.add(ObservableButtonStyle(item.style.pack()))
            }
            is CabinetStyleItem.Joystick -> {
                if (joystickStyles.any { it.uuid == item.style.uuid }) {
                    operation = EditorOperation.AddToLayoutJoystickStyleConflict(item, source)
                    return false
                }
                joystickStyles.add(ObservableJoystickStyle(item.style.pack()))
            }
        }
        return true
    }

    /**
     * 处理添加到布局的冲突，之后回到打开样式柜时的来源
     * @param overwrite 以样式柜中的样式替换布局中的同一样式；否则以新的 uuid 独立添加一份
     */
    fun resolveAddToLayoutConflict(overwrite: Boolean) {
        when (val op = operation) {
            is EditorOperation.AddToLayoutButtonStyleConflict -> {
                val style = op.item.style.pack()
                if (overwrite) {
                    // Replaces in place the entry whose uuid matched when the conflict was raised,
                    // keeping its list position.
                    buttonStyles[buttonStyles.indexOfFirst { it.uuid == style.uuid }] = ObservableButtonStyle(style)
                } else {
                    buttonStyles.add(ObservableButtonStyle(style.copy(uuid = newUuid())))
                }
                // Reopens the cabinet with the stored source, so StyleCabinet starts with the same
                // filter.
                operation = EditorOperation.OpenStyleCabinet(op.source)
            }
            is EditorOperation.AddToLayoutJoystickStyleConflict -> {
                val style = op.item.style.pack()
                if (overwrite) {
                    joystickStyles[joystickStyles.indexOfFirst { it.uuid == style.uuid }] = ObservableJoystickStyle(style)
                } else {
                    joystickStyles.add(ObservableJoystickStyle(style.copy(uuid = newUuid())))
                }
                operation = EditorOperation.OpenStyleCabinet(op.source)
            }
            else -> {}
        }
    }

    /** 新建按钮样式并加入布局 */
    fun createButtonStyle(name: String) {
        buttonStyles.add(ObservableButtonStyle(ButtonStyle(name = name)))
    }

    /** 新建摇杆样式并加入布局 */
    fun createJoystickStyle(name: String) {
        joystickStyles.add(ObservableJoystickStyle(JoystickStyle(name = name)))
    }

    /**
     * Random, so a copy gets a uuid other than the one it clashed with.
     */
    private fun newUuid() = UUID.randomUUID().toString()
}
