/*
 * Drives the style part of the control editor from one value, styles.operation. panelOf maps the
 * current operation to the panel that sits underneath, and the first when draws that panel: the
 * button-style list, the joystick-style list, the style cabinet or the menu. The second when draws
 * any dialog for the operation itself on top. Buttons here mostly just set a new operation through
 * goTo, while EditorStyles and its lists hold the data changes. Dialogs close by setting the panel
 * they belong to, and back closes a dialog to its panel or a panel to None, which shows the menu.
 */
package com.prinetec.zalithlauncher.ui.screens.main.control_editor

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.game.control.CabinetStyleItem
import com.prinetec.zalithlauncher.ui.components.OwnOutlinedTextField
import com.prinetec.zalithlauncher.ui.components.SimpleAlertDialog
import com.prinetec.zalithlauncher.ui.screens.main.control_editor.edit_joystick.EditJoystickStyle
import com.prinetec.zalithlauncher.ui.screens.main.control_editor.style_cabinet.OpenCabinetSource
import com.prinetec.zalithlauncher.ui.screens.main.control_editor.style_cabinet.StyleCabinet

/**
 * 控制编辑器的样式部分：布局的按钮样式与摇杆样式列表、样式柜，以及 [EditorOperation] 对应的对话框
 */
@Composable
fun ControlEditorScreen(styles: EditorStyles, onExit: () -> Unit) {
    val context = LocalContext.current
    // Takes a string resource id and shows it as a short toast with the composition's context.
    val toast = { text: Int -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show() }
    // Passed to favorite and to both favorite-conflict resolutions; only success shows a toast,
    // and a failure is silent here.
    val onFavorited: (Boolean) -> Unit = { success -> if (success) toast(R.string.control_editor_style_cabinet_favorited) }
    // Read once, so the panel and the dialog below agree within one composition.
    val operation = styles.operation
    // For example, DeleteButtonStyle gives OpenStyleList, so the list stays drawn behind the
    // delete dialog.
    val panel = panelOf(operation)
    // Every callback in this screen changes the operation through goTo; only the back handler
    // writes it directly.
    val goTo: (EditorOperation) -> Unit = { styles.operation = it }

    // Disabled at None, so at the menu this handler lets back presses through.
    BackHandler(enabled = operation != EditorOperation.None) {
        // A dialog closes to its panel. A panel goes to None and so to the menu, and that includes
        // cabinets, since panelOf returns them unchanged. Any operation that panelOf doesn't list
        // maps to None and is cleared here too.
        styles.operation = if (panel != operation) panel else EditorOperation.None
    }

    // The panel fills the screen; the dialogs from the second when are composed after it and
    // appear over it.
    Surface(modifier = Modifier.fillMaxSize()) {
        // Branches on the panel rather than the operation, so a dialog never replaces the list or
        // cabinet it was opened from. None and every unlisted operation show the menu. In the
        // cabinet, adding to the layout shows a toast only when addToLayout returns true.
        when (panel) {
            // The Int passed to each callback is a row position in names, which is built from
            // buttonStyles in the same order, so it is used to index that list back.
            EditorOperation.OpenStyleList -> StyleListPanel(
                title = stringResource(R.string.control_editor_edit_category_style),
                empty = stringResource(R.string.control_editor_edit_style_config_empty),
                names = styles.buttonStyles.map { it.name },
                onCreate = { goTo(EditorOperation.CreateStyle) },
                onOpenCabinet = { goTo(EditorOperation.OpenStyleCabinet(OpenCabinetSource.ControlStyle)) },
                onEdit = { goTo(EditorOperation.EditButtonStyle(styles.buttonStyles[it])) },
                onFavorite = { styles.favorite(styles.buttonStyles[it], onFavorited) },
                onDelete = { goTo(EditorOperation.DeleteButtonStyle(styles.buttonStyles[it])) },
                onClose = { goTo(EditorOperation.None) }
            )
            // Same wiring as the button list, over joystickStyles and the joystick operations.
            EditorOperation.OpenJoystickStyleList -> StyleListPanel(
                title = stringResource(R.string.control_editor_edit_joystick_style_list),
                empty = stringResource(R.string.control_editor_edit_joystick_style_list_empty),
                names = styles.joystickStyles.map { it.name },
                onCreate = { goTo(EditorOperation.CreateJoystickStyle) },
                onOpenCabinet = { goTo(EditorOperation.OpenStyleCabinet(OpenCabinetSource.JoystickStyle)) },
                onEdit = { goTo(EditorOperation.EditJoystickStyle(styles.joystickStyles[it])) },
                onFavorite = { styles.favorite(styles.joystickStyles[it], onFavorited) },
                onDelete = { goTo(EditorOperation.DeleteJoystickStyle(styles.joystickStyles[it])) },
                onClose = { goTo(EditorOperation.None) }
            )
            is EditorOperation.OpenStyleCabinet -> StyleCabinet(
                cabinet = styles.cabinet,
                source = panel.source,
                onEdit = { item ->
                    goTo(
                        when (item) {
                            is CabinetStyleItem.Button -> EditorOperation.EditCabinetButtonStyle(item, panel.source)
                            is CabinetStyleItem.Joystick -> EditorOperation.EditCabinetJoystickStyle(item, panel.source)
                        }
                    )
                },
                onAddToLayout = { item ->
                    if (styles.addToLayout(item, panel.source)) toast(R.string.control_editor_style_cabinet_added_to_layout)
                },
                onClose = {
                    goTo(
                        when (panel.source) {
                            // Closing a cabinet returns to where it was opened; from the menu it
                            // sets None, which shows the menu again.
                            OpenCabinetSource.Menu -> EditorOperation.None
                            OpenCabinetSource.ControlStyle -> EditorOperation.OpenStyleList
                            OpenCabinetSource.JoystickStyle -> EditorOperation.OpenJoystickStyleList
                        }
                    )
                }
            )
            else -> EditorMenu(
                onButtonStyles = { goTo(EditorOperation.OpenStyleList) },
                onJoystickStyles = { goTo(EditorOperation.OpenJoystickStyleList) },
                onOpenCabinet = { goTo(EditorOperation.OpenStyleCabinet(OpenCabinetSource.Menu)) },
                onExit = onExit
            )
        }
    }

    // Draws the dialog, if any, for the operation itself on top of the panel, and panel-only
    // operations and None reach else and draw nothing. In the conflict dialogs only dismiss
    // navigates, back to the panel. Confirm and cancel just call the resolve methods, and the
    // add-to-layout ones show the same toast whichever is chosen. nameOf feeds the conflicting
    // name into the message; its empty fallback is never used here, since only conflict operations
    // call it.
    when (operation) {
        // CreateStyleDialog calls onClose itself after a valid create, so both creating and
        // dismissing return to the button list.
        EditorOperation.CreateStyle -> CreateStyleDialog(
            onCreate = { styles.createButtonStyle(it) },
            onClose = { goTo(EditorOperation.OpenStyleList) }
        )
        EditorOperation.CreateJoystickStyle -> CreateStyleDialog(
            onCreate = { styles.createJoystickStyle(it) },
            onClose = { goTo(EditorOperation.OpenJoystickStyleList) }
        )
        is EditorOperation.EditButtonStyle -> EditDialog(
            confirmText = stringResource(R.string.generic_confirm),
            onClose = { goTo(EditorOperation.OpenStyleList) }
        ) {
            // The field writes straight into the style's name, so there is nothing to undo:
            // closing the dialog keeps whatever was typed.
            StyleNameField(operation.style.name) { operation.style.name = it }
        }
        is EditorOperation.EditJoystickStyle -> EditDialog(
            confirmText = stringResource(R.string.generic_confirm),
            onClose = { goTo(EditorOperation.OpenJoystickStyleList) }
        ) {
            // EditJoystickStyle gets the live style object; closing only navigates and writes no
            // file, unlike the cabinet edits below.
            EditJoystickStyle(operation.style)
        }
        // 样式柜中的样式直接在原处修改，关闭时写回其样式文件
        is EditorOperation.EditCabinetButtonStyle -> EditDialog(
            confirmText = stringResource(R.string.generic_save),
            onClose = {
                styles.cabinet.save(operation.item)
                goTo(EditorOperation.OpenStyleCabinet(operation.source))
            }
        ) {
            // The Save button and a dismiss both run the onClose above, so the cabinet item is
            // saved either way before the cabinet is shown again.
            StyleNameField(operation.item.style.name) { operation.item.style.name = it }
        }
        is EditorOperation.EditCabinetJoystickStyle -> EditDialog(
            confirmText = stringResource(R.string.generic_save),
            onClose = {
                styles.cabinet.save(operation.item)
                goTo(EditorOperation.OpenStyleCabinet(operation.source))
            }
        ) {
            // Same as the button case: edits land on item.style and are saved however the dialog
            // closes.
            EditJoystickStyle(operation.item.style)
        }
        is EditorOperation.DeleteButtonStyle -> SimpleAlertDialog(
            title = stringResource(R.string.control_editor_edit_style_config_delete),
            text = operation.style.name,
            confirmText = stringResource(R.string.generic_delete),
            onDismiss = { goTo(EditorOperation.OpenStyleList) },
            onConfirm = {
                styles.buttonStyles.remove(operation.style)
                goTo(EditorOperation.OpenStyleList)
            }
        )
        is EditorOperation.DeleteJoystickStyle -> SimpleAlertDialog(
            title = stringResource(R.string.control_editor_special_joystick_style_delete_title),
            text = operation.style.name,
            confirmText = stringResource(R.string.generic_delete),
            onDismiss = { goTo(EditorOperation.OpenJoystickStyleList) },
            onConfirm = {
                styles.joystickStyles.remove(operation.style)
                goTo(EditorOperation.OpenJoystickStyleList)
            }
        )
        is EditorOperation.FavoriteButtonStyleConflict,
        is EditorOperation.FavoriteJoystickStyleConflict -> SimpleAlertDialog(
            title = stringResource(R.string.control_editor_style_cabinet_conflict_title),
            text = stringResource(R.string.control_editor_style_cabinet_conflict_message, nameOf(operation)),
            confirmText = stringResource(R.string.control_editor_style_cabinet_conflict_overwrite),
            dismissText = stringResource(R.string.control_editor_style_cabinet_conflict_independent),
            onDismiss = { goTo(panel) },
            onConfirm = { styles.resolveFavoriteConflict(overwrite = true, onResult = onFavorited) },
            onCancel = { styles.resolveFavoriteConflict(overwrite = false, onResult = onFavorited) }
        )
        is EditorOperation.AddToLayoutButtonStyleConflict,
        is EditorOperation.AddToLayoutJoystickStyleConflict -> SimpleAlertDialog(
            title = stringResource(R.string.control_editor_style_cabinet_add_conflict_title),
            text = stringResource(R.string.control_editor_style_cabinet_add_conflict_message, nameOf(operation)),
            confirmText = stringResource(R.string.control_editor_style_cabinet_conflict_overwrite),
            dismissText = stringResource(R.string.control_editor_style_cabinet_add_conflict_independent),
            onDismiss = { goTo(panel) },
            onConfirm = {
                styles.resolveAddToLayoutConflict(overwrite = true)
                toast(R.string.control_editor_style_cabinet_added_to_layout)
            },
            onCancel = {
                styles.resolveAddToLayoutConflict(overwrite = false)
                toast(R.string.control_editor_style_cabinet_added_to_layout)
            }
        )
        // 其余操作属于布局编辑，这里没有对话框
        else -> {}
    }
}

/**
 * 对话框之下显示的面板：样式列表、样式柜或菜单
 */
private fun panelOf(operation: EditorOperation): EditorOperation = when (operation) {
    // Dialogs opened from the button list map to that list, the favorite conflict included, so it
    // stays underneath them.
    EditorOperation.OpenStyleList,
    EditorOperation.CreateStyle,
    is EditorOperation.EditButtonStyle,
    is EditorOperation.DeleteButtonStyle,
    is EditorOperation.FavoriteButtonStyleConflict -> EditorOperation.OpenStyleList
    // Joystick cases map the same way. The cabinet dialogs below rebuild OpenStyleCabinet from
    // their source, so after closing them the cabinet still closes back to where it was first
    // opened.
    EditorOperation.OpenJoystickStyleList,
    EditorOperation.CreateJoystickStyle,
    is EditorOperation.EditJoystickStyle,
    is EditorOperation.DeleteJoystickStyle,
    is EditorOperation.FavoriteJoystickStyleConflict -> EditorOperation.OpenJoystickStyleList
    is EditorOperation.OpenStyleCabinet -> operation
    is EditorOperation.AddToLayoutButtonStyleConflict -> EditorOperation.OpenStyleCabinet(operation.source)
    is EditorOperation.AddToLayoutJoystickStyleConflict -> EditorOperation.OpenStyleCabinet(operation.source)
    is EditorOperation.EditCabinetButtonStyle -> EditorOperation.OpenStyleCabinet(operation.source)
    is EditorOperation.EditCabinetJoystickStyle -> EditorOperation.OpenStyleCabinet(operation.source)
    else -> EditorOperation.None
}

/** 冲突中的样式名称 */
private fun nameOf(operation: EditorOperation): String = when (operation) {
    is EditorOperation.FavoriteButtonStyleConflict -> operation.style.name
    is EditorOperation.FavoriteJoystickStyleConflict -> operation.style.name
    is EditorOperation.AddToLayoutButtonStyleConflict -> operation.item.name
    is EditorOperation.AddToLayoutJoystickStyleConflict -> operation.item.name
    else -> ""
}

/**
 * Shown whenever the panel is None; each button only reports the click.
 */
@Composable
private fun EditorMenu(
    onButtonStyles: () -> Unit,
    onJoystickStyles: () -> Unit,
    onOpenCabinet: () -> Unit,
    onExit: () -> Unit
) {
    // spacedBy with CenterVertically puts 8 dp between the items and centers the group in the
    // screen's height.
    Column(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = stringResource(R.string.control_editor_menu_title), style = MaterialTheme.typography.titleLarge)
        Button(onClick = onButtonStyles) { Text(stringResource(R.string.control_editor_edit_category_style)) }
        Button(onClick = onJoystickStyles) { Text(stringResource(R.string.control_editor_edit_joystick_style_list)) }
        Button(onClick = onOpenCabinet) { Text(stringResource(R.string.control_editor_style_cabinet)) }
        // This button calls onExit directly; the screen's back handler is disabled at None and
        // doesn't cover it.
        TextButton(onClick = onExit) { Text(stringResource(R.string.generic_back)) }
    }
}

/**
 * A stateless list of style names; it reports row positions and leaves lookup and navigation to
 * the caller.
 */
@Composable
private fun StyleListPanel(
    title: String,
    empty: String,
    names: List<String>,
    onCreate: () -> Unit,
    onOpenCabinet: () -> Unit,
    onEdit: (Int) -> Unit,
    onFavorite: (Int) -> Unit,
    onDelete: (Int) -> Unit,
    onClose: () -> Unit
) {
    Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Weight 1f lets the title take the leftover width, pushing the three buttons to the
            // row's end.
            Text(text = title, style = MaterialTheme.typography.titleLarge, modifier = Modifier.weight(1f))
            TextButton(onClick = onCreate) { Text(stringResource(R.string.control_manage_create_new)) }
            TextButton(onClick = onOpenCabinet) { Text(stringResource(R.string.control_editor_style_cabinet)) }
            TextButton(onClick = onClose) { Text(stringResource(R.string.generic_close)) }
        }
        // The empty message is added above the list instead of replacing it; the LazyColumn just
        // has no rows.
        if (names.isEmpty()) {
            Text(text = empty, modifier = Modifier.padding(vertical = 16.dp))
        }
        // Weight 1f gives the list the height left under the header, so the header stays put while
        // the rows scroll.
        LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f)) {
            // Items have no keys, so rows are identified by position and the index passed back
            // equals the position in names.
            items(names.size) { index ->
                Row(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(text = names[index], style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
                    TextButton(onClick = { onEdit(index) }) { Text(stringResource(R.string.generic_edit)) }
                    TextButton(onClick = { onFavorite(index) }) { Text(stringResource(R.string.control_editor_style_cabinet_favorite)) }
                    TextButton(onClick = { onDelete(index) }) { Text(stringResource(R.string.generic_delete)) }
                }
            }
        }
    }
}

/**
 * A controlled single-line field: it shows name as given and sends every edit to onName.
 */
@Composable
private fun StyleNameField(name: String, onName: (String) -> Unit) {
    OwnOutlinedTextField(
        value = name,
        onValueChange = onName,
        label = { Text(stringResource(R.string.control_editor_edit_style_config_name)) },
        singleLine = true,
        modifier = Modifier.fillMaxWidth()
    )
}

/**
 * 新建样式：名称不能为空
 */
@Composable
private fun CreateStyleDialog(onCreate: (String) -> Unit, onClose: () -> Unit) {
    // Plain remember, so the name starts empty each time the dialog is opened again.
    var name by remember { mutableStateOf("") }
    // A blank or whitespace-only name marks the field as an error and makes confirm do nothing,
    // leaving the dialog open.
    SimpleAlertDialog(
        title = stringResource(R.string.control_manage_create_new),
        text = {
            OwnOutlinedTextField(
                value = name,
                onValueChange = { name = it },
                label = { Text(stringResource(R.string.control_editor_edit_style_config_name)) },
                supportingText = if (name.isBlank()) {
                    { Text(stringResource(R.string.generic_cannot_empty)) }
                } else null,
                isError = name.isBlank(),
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
        },
        onDismiss = onClose,
        onConfirm = {
            if (name.isNotBlank()) {
                // onCreate runs before onClose, so the style is created before the operation
                // changes and the dialog leaves composition.
                onCreate(name)
                onClose()
            }
        }
    )
}

/**
 * 修改直接作用于样式本身，对话框只有一个关闭按钮
 */
@Composable
private fun EditDialog(confirmText: String, onClose: () -> Unit, content: @Composable () -> Unit) {
    // The button and any dismiss request both call onClose, so the dialog has no way to cancel the
    // in-place edits.
    AlertDialog(
        onDismissRequest = onClose,
        text = content,
        confirmButton = {
            TextButton(onClick = onClose) { Text(confirmText) }
        }
    )
}
