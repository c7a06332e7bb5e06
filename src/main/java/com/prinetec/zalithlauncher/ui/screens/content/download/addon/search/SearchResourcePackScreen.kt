/*
 * Shows the resource pack search list only while the shown key matches this screen's key. It
 * reuses the shared search list with the RESOURCE_PACK class and its own stored platform setting.
 */
package com.prinetec.zalithlauncher.ui.screens.content.download.addon.search

import androidx.compose.runtime.Composable
import com.prinetec.zalithlauncher.game.download.addon.platform.Platform
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformClasses
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformSearchData
import com.prinetec.zalithlauncher.setting.MiscSettings
import com.prinetec.zalithlauncher.ui.base.BaseScreen
import com.prinetec.zalithlauncher.ui.screens.TitledNavKey

/**
 * Searches resource packs; shown while [downloadResourcePackScreenKey], the key the download
 * screen shows, is [downloadResourcePackKey].
 */
@Composable
fun SearchResourcePackScreen(
    mainScreenKey: TitledNavKey?,
    downloadScreenKey: TitledNavKey?,
    downloadResourcePackKey: TitledNavKey,
    downloadResourcePackScreenKey: TitledNavKey?,
    onViewMore: (Platform, String, PlatformClasses) -> Unit,
    onDownload: (PlatformSearchData) -> Unit
) {
    // The non-null key is this screen's own key, and the nullable one is the key currently shown,
    // which is compared against it.
    BaseScreen(screenKey = downloadResourcePackKey, currentKey = downloadResourcePackScreenKey) { isVisible ->
        if (isVisible) {
            // Platform changes are not reported to the caller, and every result counts as not
            // installed because isInstalled always answers false.
            SearchAddonList(
                classes = PlatformClasses.RESOURCE_PACK,
                platformSetting = MiscSettings.searchResourcePackPlatform,
                onPlatformChanged = {},
                isInstalled = { false },
                onOpen = onViewMore,
                onQuickDownload = onDownload
            )
        }
    }
}
