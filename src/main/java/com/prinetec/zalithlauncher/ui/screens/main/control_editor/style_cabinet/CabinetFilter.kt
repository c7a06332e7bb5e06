package com.prinetec.zalithlauncher.ui.screens.main.control_editor.style_cabinet

/**
 * 柜子物品筛选
 */
internal enum class CabinetFilter {
    /**
     * Shown by the cabinet as its filter choices.
     */
    ALL,
    CONTROLS,
    JOYSTICK
}
