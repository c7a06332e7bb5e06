package com.prinetec.zalithlauncher.ui.screens.main.control_editor.style_cabinet

/**
 * 柜子物品筛选
 */
private enum class CabinetFilter {
    /**
     * Private to this file, so only code in this file can use these filter values.
     */
    ALL,
    CONTROLS,
    JOYSTICK
}
