/*
 * Shows the renderer tab: a scrolling column with one card per loaded renderer, followed by a card
 * that runs the Vulkan check. The renderer map comes from a produceState block that reruns
 * whenever RendererConfigChanges.revision changes. Two remembered states drive the dialogs drawn
 * after the column: configuring opens the options dialog for one renderer, and vcOperation shows
 * the Vulkan result. Choosing a renderer saves its id to RendererSettings.renderer, and the
 * checked radio button follows that setting's state.
 */
package com.prinetec.zalithlauncher.ui.screens.content.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.game.plugin.PluginLoader
import com.prinetec.zalithlauncher.game.renderer.ConfigurableRenderer
import com.prinetec.zalithlauncher.game.renderer.LoadedRenderer
import com.prinetec.zalithlauncher.game.renderer.Renderers
import com.prinetec.zalithlauncher.game.renderer.config.RendererConfigChanges
import com.prinetec.zalithlauncher.setting.RendererSettings
import com.prinetec.zalithlauncher.ui.components.TitleAndSummary
import com.prinetec.zalithlauncher.ui.screens.content.settings.layouts.CardPosition
import com.prinetec.zalithlauncher.ui.screens.content.settings.layouts.SettingsCard
import com.prinetec.zalithlauncher.ui.screens.content.settings.layouts.SettingsCardColumn
import com.prinetec.zalithlauncher.ui.vulkan_checker.VCOperation
import com.prinetec.zalithlauncher.ui.vulkan_checker.VulkanCheckResultDialog
import com.prinetec.zalithlauncher.utils.device.VulkanChecker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The renderer tab of the settings page: the renderers the launcher knows, the current one
 * chosen with its radio button and each one's global options behind its settings button; then the
 * Vulkan check.
 */
@Composable
fun RendererSettingsScreen(
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // Loaded again after the options change, as they can move a renderer's version range.
    val renderers by produceState(emptyMap<String, LoadedRenderer>(), RendererConfigChanges.revision) {
        // Both calls block, so they run on the IO dispatcher instead of the main thread.
        // Renderers.init comes before plugin loading.
        withContext(Dispatchers.IO) {
            Renderers.init()
            PluginLoader.loadAllPlugins(context, false)
        }
        loadRenderers()
    }
    // Holds the renderer whose options dialog is open. Null means no dialog is shown; the settings
    // button sets it and dismissing the dialog clears it.
    var configuring by remember { mutableStateOf<ConfigurableRenderer?>(null) }
    // None hides the Vulkan result dialog. Only a Result value shows it, and dismissing that
    // dialog resets the state to None.
    var vcOperation by remember { mutableStateOf<VCOperation>(VCOperation.None) }
    // The scope is tied to this composition, so a Vulkan check still running is cancelled if the
    // screen leaves.
    val scope = rememberCoroutineScope()
    // Keyed on the setting's state, so choosing another renderer recomposes; an id no known
    // renderer has falls back as at launch.
    val current = remember(RendererSettings.renderer.state, renderers) {
        Renderers.getCurrentRenderer().uniqueIdentifier
    }

    Column(
        modifier = modifier
            .verticalScroll(rememberScrollState())
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        SettingsCardColumn(modifier = Modifier.fillMaxWidth()) {
            // Cards follow the map's iteration order. Until the first load finishes the map is
            // empty, so no renderer cards appear.
            val loaded = renderers.values.toList()
            loaded.forEachIndexed { index, item ->
                val renderer = item.renderer
                // Gives a card group rounded ends. Three renderers give Top, Middle, Bottom; two
                // give Top, Bottom; one gives Single.
                val position = when {
                    loaded.size == 1 -> CardPosition.Single
                    index == 0 -> CardPosition.Top
                    index == loaded.lastIndex -> CardPosition.Bottom
                    else -> CardPosition.Middle
                }
                // The summary joins the non-null parts with two spaces. For example, with no
                // renderer summary and only a minimum of 1.17 it reads "≥ 1.17". When every part
                // is null the empty string becomes null, so no summary is shown. The title falls
                // back to rendererId when rendererName is null.
                SettingsCard(
                    modifier = Modifier.fillMaxWidth(),
                    position = position,
                    title = renderer.rendererName ?: renderer.rendererId,
                    summary = listOfNotNull(
                        renderer.rendererSummary,
                        item.minMCVersion?.let { "≥ $it" },
                        item.maxMCVersion?.let { "≤ $it" }
                    ).joinToString("  ").ifEmpty { null },
                    onClick = { RendererSettings.renderer.save(renderer.uniqueIdentifier) },
                    trailing = {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // Only ConfigurableRenderer instances get a settings button. The smart
                            // cast lets configuring take the renderer directly.
                            if (renderer is ConfigurableRenderer) {
                                IconButton(onClick = { configuring = renderer }) {
                                    Icon(
                                        painter = painterResource(R.drawable.ic_video_settings),
                                        contentDescription = stringResource(R.string.settings_renderer_config_title)
                                    )
                                }
                            }
                            // The card click and the radio button save the same id, so either one
                            // selects the renderer.
                            RadioButton(
                                selected = renderer.uniqueIdentifier == current,
                                onClick = { RendererSettings.renderer.save(renderer.uniqueIdentifier) }
                            )
                        }
                    }
                )
            }
        }

        SettingsCard(
            modifier = Modifier.fillMaxWidth(),
            position = CardPosition.Single,
            title = stringResource(R.string.game_vulkan_check_title),
            summary = stringResource(R.string.game_vulkan_check_text),
            trailing = {
                Button(
                    onClick = {
                        scope.launch {
                            // The capability check runs on IO, and its result is then assigned on
                            // the coroutine's original context.
                            val capabilities = withContext(Dispatchers.IO) {
                                VulkanChecker.checkCapabilities(null, null, null)
                            }
                            // Assigning a Result here makes the dialog below appear on the next
                            // recomposition.
                            vcOperation = VCOperation.Result(capabilities)
                        }
                    }
                ) {
                    Text(stringResource(R.string.generic_view))
                }
            }
        )
    }

    // The dialogs are emitted outside the scrolling column, so they do not scroll with the cards.
    configuring?.let { renderer ->
        RendererConfigDialog(
            renderer = renderer,
            onDismissRequest = { configuring = null }
        )
    }
    (vcOperation as? VCOperation.Result)?.let { result ->
        VulkanCheckResultDialog(result = result, onDismiss = { vcOperation = VCOperation.None })
    }
}
