package com.prinetec.zalithlauncher.filemanager.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.filemanager.ui.theme.fmErrorColor
import com.prinetec.zalithlauncher.filemanager.viewmodel.FileManagerViewModel
import com.prinetec.zalithlauncher.ui.components.SimpleAlertDialog
import java.nio.file.Path

/**
 * 文本编辑器页面：整页输入框，保存按钮；有未保存修改时退出前询问。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FmEditorScreen(
    path: Path,
    vm: FileManagerViewModel,
    snackHost: SnackbarHostState,
    gestureAlpha: Animatable<Float, AnimationVector1D>,
    onClose: () -> Unit,
    onExit: () -> Unit,
    onToggleOrientation: () -> Unit,
) {
    LaunchedEffect(path) { vm.editorOpen(path) }
    val state by vm.state.collectAsStateWithLifecycle()
    val editor = state.editor?.takeIf { it.path == path }
    // Saved with "save and exit": leave once the save went through.
    LaunchedEffect(editor?.closed) {
        if (editor?.closed == true) {
            vm.editorClose()
            onClose()
        }
    }
    val close = {
        if (vm.editorHasDirty()) vm.editorRequestExitConfirm() else {
            vm.editorClose()
            onClose()
        }
    }

    Scaffold(
        modifier = Modifier.fillMaxSize().graphicsLayer { alpha = gestureAlpha.value },
        snackbarHost = { SnackbarHost(snackHost) },
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        (if (editor?.dirty == true) "* " else "") + path.fileName.toString(),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                },
                navigationIcon = {
                    IconButton(onClick = close) {
                        Icon(painterResource(R.drawable.ic_arrow_back), stringResource(R.string.generic_back))
                    }
                },
                actions = {
                    IconButton(onClick = { vm.editorSave() }, enabled = editor?.dirty == true) {
                        Icon(painterResource(R.drawable.ic_save_filled), stringResource(R.string.generic_save))
                    }
                    IconButton(onClick = onToggleOrientation) {
                        Icon(painterResource(R.drawable.ic_mobile_rotate_filled), null)
                    }
                },
            )
        },
    ) { padding ->
        Box(modifier = Modifier.padding(padding).fillMaxSize(), contentAlignment = Alignment.Center) {
            when {
                editor == null || editor.loading -> CircularProgressIndicator()
                editor.error != null -> Text(editor.error, color = fmErrorColor())
                else -> OutlinedTextField(
                    value = editor.text,
                    onValueChange = { vm.editorUpdate(it) },
                    modifier = Modifier.fillMaxSize().padding(8.dp),
                    textStyle = TextStyle(fontFamily = FontFamily.Monospace),
                )
            }
        }
    }

    if (editor?.confirmExit == true) {
        SimpleAlertDialog(
            title = stringResource(R.string.fm_editor_save_and_exit),
            text = stringResource(R.string.fm_editor_save_changes_message),
            confirmText = stringResource(R.string.fm_editor_save_and_exit),
            dismissText = stringResource(R.string.fm_editor_discard),
            onConfirm = { vm.editorSave(close = true) },
            onCancel = {
                vm.editorClose()
                onClose()
            },
            onDismiss = { vm.editorDismissExitConfirm() },
        )
    }
}
