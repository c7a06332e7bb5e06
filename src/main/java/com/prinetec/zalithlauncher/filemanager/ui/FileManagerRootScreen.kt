/*
 * Hosts the file manager's UI, falling back to a centered status box until both the outer init
 * result and the view model's own init state say the manager is ready. Once ready, it builds a
 * navigation back stack that starts on the main page and can push the trash or editor screens,
 * with all three sharing one snackbar host and one gesture alpha. A predictive back handler covers
 * child pages, multi-select and non-root folders, and leaves every other back press to the host.
 * Error events and task progress from the view model appear as dialogs above the pages.
 */
package com.prinetec.zalithlauncher.filemanager.ui

import androidx.activity.compose.PredictiveBackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.ui.NavDisplay
import com.prinetec.zalithlauncher.filemanager.logic.task.TaskProgress
import com.prinetec.zalithlauncher.filemanager.ui.dialogs.FmProgressDialog
import com.prinetec.zalithlauncher.filemanager.ui.theme.fmBackgroundColor
import com.prinetec.zalithlauncher.filemanager.ui.theme.fmOnBackgroundColor
import com.prinetec.zalithlauncher.filemanager.viewmodel.FileManagerViewModel
import com.prinetec.zalithlauncher.filemanager.viewmodel.FmInitState
import com.prinetec.zalithlauncher.ui.components.SimpleAlertDialog
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.nio.file.Paths
import com.prinetec.zalithlauncher.R

/**
 * 文件管理器根 Composable：
 * - 注册 Nav3 destinations（FileManager / Trash / Editor）
 * - 预测式返回与错误弹窗
 * - 返回导航：子页由返回栈处理；主页优先 [FileManagerViewModel.consumeBack]，未消费再 [onExit]
 */
@Composable
fun FileManagerRootScreen(
    initResult: FileManagerInitResult,
    vm: FileManagerViewModel?,
    onExit: () -> Unit = {},
    onToggleOrientation: () -> Unit = {},
) {
    // Snackbar 由 VM 发出，显示后立即消费。
    val snackHost = remember { SnackbarHostState() }
    // Each snackbar is shown in this outer scope rather than inside the effect. If consumeSnackbar
    // changes uiState.snackbar, the effect restarts, and the snackbar being shown is not cancelled
    // along with it.
    val scope = rememberCoroutineScope()
    // When vm is null, uiState is null too, so the when below can only reach the Pending, Failed
    // or final loading branch.
    val uiState = vm?.state?.collectAsStateWithLifecycle()?.value
    LaunchedEffect(uiState?.snackbar) {
        // A null snackbar ends the effect early, so clearing the snackbar after it is consumed
        // shows nothing.
        val snackbar = uiState?.snackbar ?: return@LaunchedEffect
        scope.launch { snackHost.showFmSnackbar(snackbar) }
        vm?.consumeSnackbar()
    }

    // 初始化 VM，并收集文件操作的错误事件以弹窗显示。
    val errorMessageState = remember { mutableStateOf<String?>(null) }
    var errorMessage by errorMessageState
    // Keyed on vm, so a new view model is initialized again and its error events are collected
    // again. Collection starts only after initialize() returns, and it suspends for as long as the
    // effect lives.
    LaunchedEffect(vm) {
        vm?.initialize()
        vm?.errorEvents?.collect(ErrorMessageCollector(errorMessageState))
    }

    when {
        // The outer init result is checked first. The view model's state is used only after that
        // result is neither Pending nor Failed.
        initResult is FileManagerInitResult.Pending -> InitBox(stringResource(R.string.fm_initializing))
        initResult is FileManagerInitResult.Failed -> InitBox(stringResource(R.string.fm_init_failed, initResult.message), showProgress = false)
        vm != null && uiState != null -> {
            // This is a second init stage: even with an outer result and a view model, the pages
            // wait until the view model itself reports Ready.
            val initState by vm.initState.collectAsStateWithLifecycle()
            when (val s = initState) {
                is FmInitState.Pending -> InitBox(stringResource(R.string.generic_loading))
                is FmInitState.Failed -> InitBox(stringResource(R.string.fm_init_failed, s.message), showProgress = false)
                FmInitState.Ready -> {
            // 起始页为文件管理器主页。
            val backStack = remember(vm) { NavBackStack<FmNavKey>(FmNavKey.FileManager) }
            val saveableStateHolder = rememberSaveableStateHolder()
            // 预测式返回手势过程中的透明度动画。
            val gestureAlpha = remember { Animatable(1f) }
            var gestureActive by remember { mutableStateOf(false) }

            // For example, [FileManager, Trash] has size 2, so a child page is open.
            val childPageOpen = backStack.size > 1 // FileManager 是 base，大于1就是 Trash 等
            val inMultiSelect = uiState.multiSelect
            // A null rawList counts as not at root, so back is then handled in the app. For
            // example, with size 1, no multi-select and currentDir equal to rootDir,
            // backHandledInApp is false and the system back goes to the host.
            val atRoot = uiState.rawList?.let { it.currentDir == it.rootDir } ?: false
            // 只在能处理返回时才消费系统返回键，其余交给宿主。
            val backHandledInApp = childPageOpen || inMultiSelect || !atRoot

            Surface(
                modifier = Modifier.fillMaxSize(),
                color = fmBackgroundColor(),
                contentColor = fmOnBackgroundColor(),
            ) {
                // NavDisplay is only composed while the stack holds at least one key.
                if (backStack.isNotEmpty()) {
                    NavDisplay(
                        backStack = backStack,
                        modifier = Modifier.fillMaxSize(),
                        entryProvider = entryProvider(fallback = UnknownScreenProvider) {
                            entry<FmNavKey.FileManager>(DefaultContentKey, FixedEntryMetadata(emptyMap())) {
                                // The fixed key "fm_main" keeps the main page's saveable state
                                // under a stable key while other entries are shown.
                                saveableStateHolder.SaveableStateProvider("fm_main") {
                                    FmMainPage(
                                        vm,
                                        snackHost,
                                        gestureAlpha,
                                        { backStack.openTrash() },
                                        { path -> backStack.openEditor(path) },
                                        onExit,
                                        onToggleOrientation,
                                    )
                                }
                            }
                            // Closing the trash calls vm.closeTrash() before popping the stack,
                            // the same order the back handler uses.
                            entry<FmNavKey.Trash>(DefaultContentKey, FixedEntryMetadata(emptyMap())) {
                                FmTrashScreen(
                                    vm,
                                    snackHost,
                                    gestureAlpha,
                                    { vm.closeTrash(); backStack.closeTrash() },
                                    onExit,
                                    onToggleOrientation,
                                )
                            }
                            // The editor key carries its path as a string, which is turned into a
                            // Path here each time the entry composes.
                            entry<FmNavKey.Editor>(DefaultContentKey, FixedEntryMetadata(emptyMap())) { editorKey ->
                                FmEditorScreen(
                                    Paths.get(editorKey.path),
                                    vm,
                                    snackHost,
                                    gestureAlpha,
                                    { backStack.closeEditor() },
                                    onExit,
                                    onToggleOrientation,
                                )
                            }
                        }
                    )
                }
                // 手势进行中覆盖一层，拦截所有触摸事件。
                if (gestureActive) {
                    // This overlay is drawn after NavDisplay, so it sits on top and takes every
                    // pointer event while a back gesture is in progress.
                    Box(
                        modifier = Modifier.fillMaxSize().pointerInput(Unit, ConsumePointerEventsHandler)
                    )
                }
            }

            // Only enabled when backHandledInApp is true. Otherwise the back event is not consumed
            // here.
            PredictiveBackHandler(enabled = backHandledInApp) { progress ->
                gestureActive = true
                try {
                    // collect returns once the gesture is committed, and throws
                    // CancellationException if the gesture is abandoned. Only after it returns
                    // does the navigation below run.
                    progress.collect(BackEventProgressCollector(gestureAlpha))
                    // 子页优先由返回栈处理；编辑器有未保存修改时先请求确认。
                    if (backStack.size > 1) {
                        // The top key decides the action. Any other key calls both closeTrash and
                        // closeEditor on the stack.
                        when (backStack.lastOrNull()) {
                            is FmNavKey.Trash -> { vm.closeTrash(); backStack.closeTrash() }
                            is FmNavKey.Editor -> {
                                // With unsaved edits the editor stays open, and the view model is
                                // only asked to confirm the exit.
                                if (vm.editorHasDirty()) {
                                    vm.editorRequestExitConfirm()
                                } else {
                                    backStack.closeEditor()
                                }
                            }
                            else -> { backStack.closeTrash(); backStack.closeEditor() }
                        }
                    } else {
                        // On the base page, consumeBack() gets the first chance, for example to
                        // leave multi-select or go up a folder. onExit() runs only when it returns
                        // false.
                        if (!vm.consumeBack()) {
                            // VM 未消费返回时交给宿主
                            onExit()
                        }
                    }
                    // If the gesture faded the pages, they fade back to full opacity over 180 ms
                    // after the back action.
                    if (gestureAlpha.value < 1f) gestureAlpha.animateTo(1f, tween(180))
                } catch (e: kotlinx.coroutines.CancellationException) {
                    // 手势被取消时恢复 alpha
                    withContext(NonCancellable) {
                        // The coroutine is already cancelled here, so the suspending snapTo must
                        // run under NonCancellable to reset alpha. The exception is rethrown
                        // afterwards so cancellation still propagates.
                        if (gestureAlpha.value != 1f) gestureAlpha.snapTo(1.0f)
                    }
                    throw e
                } finally {
                    // This clears the touch overlay whether the gesture completed, was cancelled
                    // or failed.
                    gestureActive = false
                }
            }

            // 文件操作错误弹窗
            errorMessage?.let { message ->
                SimpleAlertDialog(
                    title = stringResource(R.string.generic_error),
                    text = message,
                    onDismiss = { errorMessage = null }
                )
            }

            // 任务进度弹窗
            FmProgressDialogHost(vm.taskProgress, { vm.cancelCurrentTask() })
                }
            }
        }
        else -> InitBox(stringResource(R.string.generic_loading))
    }
}

/** 收集任务进度，仅在该任务类型需要时显示进度弹窗。 */
@Composable
private fun FmProgressDialogHost(progress: StateFlow<TaskProgress?>, onCancel: () -> Unit) {
    // Collected with the lifecycle, so updates pause while the host is below STARTED.
    val state = progress.collectAsStateWithLifecycle().value
    // A null progress, or a task kind that does not ask for a dialog, shows nothing. Cancelling
    // goes through onCancel.
    if (state != null && state.kind.shouldShowProgressDialog) {
        FmProgressDialog(state, onCancel)
    }
}

/**
 * Full-screen centered status box used for every not-ready state. It has a spinner unless
 * showProgress is false, as in the failure branches.
 */
@Composable
private fun InitBox(text: String, showProgress: Boolean = true) {
    Surface(
        modifier = Modifier.fillMaxSize(),
    ) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                if (showProgress) CircularProgressIndicator()
                Text(text)
            }
        }
    }
}
