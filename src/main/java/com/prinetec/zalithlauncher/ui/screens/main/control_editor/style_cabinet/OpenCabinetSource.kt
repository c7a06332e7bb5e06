/*
 * Names the entry point that opened the cabinet: menu, control style or joystick style.
 */
package com.prinetec.zalithlauncher.ui.screens.main.control_editor.style_cabinet

enum class OpenCabinetSource {
    /** 从菜单打开柜子 */
    Menu,
    /** 从按键样式打开柜子 */
    ControlStyle,
    /** 从摇杆样式打开柜子 */
    JoystickStyle
}
