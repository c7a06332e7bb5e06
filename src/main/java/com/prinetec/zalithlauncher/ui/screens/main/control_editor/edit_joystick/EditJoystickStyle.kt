/*
 * Edits an ObservableJoystickStyle in place. A text field writes the name, and a two-tab pager
 * shows one list of color rows for the light config and one for the dark. Each row offers the
 * fixed swatches list and writes the tapped color to its config through a setter built from that
 * config. The row's highlight follows the config's current color. The tab index is the single
 * source for the page: tab taps change it, and a keyed effect moves the pager to match.
 */
package com.prinetec.zalithlauncher.ui.screens.main.control_editor.edit_joystick

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.prinetec.layer_controller.observable.ObservableJoystickStyle
import com.prinetec.layer_controller.observable.ObservableJoystickStyleConfig
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.ui.components.OwnOutlinedTextField

/** 可选的颜色 */
private val swatches = listOf(
    Color.White, Color.Black, Color(0x4D000000), Color.Gray,
    Color.Red, Color.Yellow, Color.Green, Color.Cyan, Color.Blue, Color.Magenta
)

/**
 * 编辑摇杆样式：名称，以及亮色、暗色两套外观的各种颜色
 */
@Composable
fun EditJoystickStyle(style: ObservableJoystickStyle) {
    // Remembered so the chosen tab survives recomposition; 0 is the light tab.
    val selectedTabIndex = remember { mutableIntStateOf(0) }
    val pagerState = rememberPagerState { 2 }
    // Keyed on the index, so the effect reruns and calls scrollToSelectedTab each time a tab is
    // picked.
    LaunchedEffect(selectedTabIndex.intValue) {
        scrollToSelectedTab(pagerState, selectedTabIndex)
    }

    Column {
        OwnOutlinedTextField(
            value = style.name,
            onValueChange = { style.name = it },
            label = { Text(stringResource(R.string.control_editor_edit_joystick_style_list_name)) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        TabRow(selectedTabIndex = selectedTabIndex.intValue) {
            listOf(
                R.string.control_editor_edit_style_config_light,
                R.string.control_editor_edit_style_config_dark
            ).forEachIndexed { index, text ->
                Tab(
                    selected = selectedTabIndex.intValue == index,
                    onClick = { selectedTabIndex.intValue = index },
                    text = { Text(stringResource(text)) }
                )
            }
        }
        // Swiping is off, so pages change only through the tabs and the pager cannot drift from
        // the tab row. Page 0 is the light config and page 1 the dark, the same order as the tab
        // labels.
        HorizontalPager(
            state = pagerState,
            userScrollEnabled = false,
            modifier = Modifier.heightIn(max = 360.dp)
        ) { page ->
            JoystickStyleConfigColors(if (page == 0) style.lightStyle else style.darkStyle)
        }
    }
}

/**
 * Lists six colors of one config. Each row reads its value from config and gets a setter created
 * from the same config, so a tap changes only that config.
 */
@Composable
private fun JoystickStyleConfigColors(config: ObservableJoystickStyleConfig) {
    // Scrolls on its own because the pager caps the height at 360dp.
    Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
        ColorRow(R.string.control_editor_edit_style_config_background_color, config.backgroundColor, SetBackgroundColor(config))
        ColorRow(R.string.control_editor_edit_style_config_border_color, config.borderColor, SetBorderColor(config))
        ColorRow(R.string.control_editor_special_joystick_style_joystick_color, config.joystickColor, SetJoystickColor(config))
        ColorRow(R.string.control_editor_special_joystick_style_joystick_can_lock_color, config.joystickCanLockColor, SetJoystickCanLockColor(config))
        ColorRow(R.string.control_editor_special_joystick_style_joystick_locked_color, config.joystickLockedColor, SetJoystickLockedColor(config))
        ColorRow(R.string.control_editor_special_joystick_style_lock_mark_color, config.lockMarkColor, SetLockMarkColor(config))
    }
}

/**
 * text is a string resource id; onColor receives the tapped swatch.
 */
@Composable
private fun ColorRow(text: Int, current: Color, onColor: (Color) -> Unit) {
    Column(modifier = Modifier.padding(vertical = 6.dp)) {
        Text(text = stringResource(text), style = MaterialTheme.typography.bodyMedium)
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            // A swatch is marked with the thicker primary ring only when it equals current
            // exactly, so a current color outside swatches marks none. The 2dp padding after the
            // border keeps the fill inside the ring, and clickable, coming last, covers only that
            // inner area.
            swatches.forEach { color ->
                Box(
                    modifier = Modifier
                        .size(22.dp)
                        .border(
                            width = if (color == current) 3.dp else 1.dp,
                            color = if (color == current) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline,
                            shape = CircleShape
                        )
                        .padding(2.dp)
                        .background(color, CircleShape)
                        .clickable { onColor(color) }
                )
            }
        }
    }
}
