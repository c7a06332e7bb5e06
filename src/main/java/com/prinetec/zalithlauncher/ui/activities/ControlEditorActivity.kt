package com.prinetec.zalithlauncher.ui.activities

import android.os.Bundle
import androidx.activity.compose.setContent
import com.prinetec.zalithlauncher.game.control.StyleCabinetState
import com.prinetec.zalithlauncher.ui.screens.main.control_editor.ControlEditorScreen
import com.prinetec.zalithlauncher.ui.screens.main.control_editor.EditorStyles
import com.prinetec.zalithlauncher.ui.theme.LauncherTheme
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ControlEditorActivity : Hilt_ControlEditorActivity() {
    /** 编辑器的样式与样式柜；样式柜在创建时从样式文件加载 */
    internal val styles = EditorStyles(StyleCabinetState())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        styles.cabinet.load()
        setContent {
            LauncherTheme {
                ControlEditorScreen(styles = styles, onExit = ::finish)
            }
        }
    }
}
