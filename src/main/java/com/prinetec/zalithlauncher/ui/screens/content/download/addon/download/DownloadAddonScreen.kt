package com.prinetec.zalithlauncher.ui.screens.content.download.addon.download

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.game.download.addon.favorites.saveProjectFavorite
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformClasses
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformDependencyType
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformProject
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformVersion
import com.prinetec.zalithlauncher.ui.base.BaseScreen
import com.prinetec.zalithlauncher.ui.screens.NormalNavKey
import com.prinetec.zalithlauncher.ui.screens.TitledNavKey
import com.prinetec.zalithlauncher.ui.screens.content.download.addon.elements.PlatformIdentifier
import com.prinetec.zalithlauncher.utils.logging.Logger
import com.prinetec.zalithlauncher.viewmodel.EventViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * A project's page: its details and its versions, newest first, each downloadable. Shown while
 * [currentKey], the key its parent shows, is [ownerKey].
 * @param onDownload told the project's kind, the version chosen, the project and the version's
 * required dependencies
 * @param isVersionInstalled whether a version (by ID) is installed in the current version
 */
@Composable
fun DownloadAddonScreen(
    mainScreenKey: TitledNavKey?,
    ownerKey: TitledNavKey,
    downloadScreenKey: TitledNavKey?,
    currentKey: TitledNavKey?,
    addonKey: NormalNavKey.DownloadAddon,
    eventViewModel: EventViewModel,
    onDownload: (
        classes: PlatformClasses,
        version: PlatformVersion,
        project: PlatformProject,
        dependencies: List<PlatformVersion.PlatformDependency>
    ) -> Unit,
    isVersionInstalled: (String) -> Boolean = { false }
) {
    var project by remember(addonKey) { mutableStateOf<PlatformProject?>(null) }
    var versions by remember(addonKey) { mutableStateOf<List<PlatformVersion>?>(null) }
    var failed by remember(addonKey) { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    LaunchedEffect(addonKey) {
        runCatching {
            project = addonKey.platform.getProject(addonKey.projectId).first()
            versions = addonKey.platform.getVersionList(addonKey.projectId).first()
                .sortedByDescending { it.platformDatePublished() }
        }.onFailure {
            Logger.warning("DownloadAddonScreen", "Failed to load ${addonKey.projectId}", it)
            failed = true
        }
    }

    BaseScreen(screenKey = ownerKey, currentKey = currentKey) { isVisible ->
        if (!isVisible) return@BaseScreen
        val loaded = project
        when {
            failed && loaded == null -> Text(
                modifier = Modifier.padding(16.dp),
                text = stringResource(R.string.download_addon_failed_to_get_project)
            )
            loaded == null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            else -> Column(modifier = Modifier.fillMaxSize().padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(loaded.platformTitle(), style = MaterialTheme.typography.titleLarge, modifier = Modifier.weight(1f, fill = false))
                    PlatformIdentifier(platform = loaded.platform(), shape = MaterialTheme.shapes.small)
                    IconButton(onClick = { scope.launch { runCatching { saveProjectFavorite(loaded, addonKey.classes) } } }) {
                        Icon(painterResource(R.drawable.ic_favorite_outlined), stringResource(R.string.favorite_add))
                    }
                }
                loaded.platformSummary()?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
                val list = versions
                if (list == null) {
                    if (failed) Text(stringResource(R.string.download_addon_failed_to_get_versions)) else CircularProgressIndicator()
                } else {
                    LazyColumn(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        items(list, key = { it.platformId() }) { version ->
                            Card(modifier = Modifier.fillMaxWidth()) {
                                Row(modifier = Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
                                    Column(modifier = Modifier.weight(1f)) {
                                        val installed = if (isVersionInstalled(version.platformId())) " ✓" else ""
                                        Text(version.platformDisplayName() + installed, style = MaterialTheme.typography.titleSmall)
                                        Text(
                                            (version.platformGameVersions() + version.platformLoaders()).joinToString(", "),
                                            style = MaterialTheme.typography.labelSmall
                                        )
                                    }
                                    IconButton(onClick = {
                                        onDownload(
                                            loaded.platformClasses(addonKey.classes),
                                            version,
                                            loaded,
                                            version.platformDependencies().filter { it.type == PlatformDependencyType.REQUIRED }
                                        )
                                    }) {
                                        Icon(painterResource(R.drawable.ic_download_2_filled), stringResource(R.string.download_install))
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
