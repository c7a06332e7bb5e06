/*
 * Shows the mod search list only while the download screen's current key equals the mod search
 * key. It passes the shared search list the MOD class, the stored mod-platform setting and the
 * caller's callbacks unchanged.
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
 * Searches mods; shown while [currentKey], the key the download screen shows, is
 * [downloadModScreenKey].
 * @param checkInstalledProjects whether a project is installed in the current version
 */
@Composable
fun SearchModScreen(
    mainScreenKey: TitledNavKey?,
    downloadScreenKey: TitledNavKey?,
    downloadModScreenKey: TitledNavKey,
    currentKey: TitledNavKey?,
    onPlatformChanged: (Platform) -> Unit,
    checkInstalledProjects: (String) -> Boolean,
    onContentClick: (Platform, String, PlatformClasses) -> Unit,
    onQuickDownload: (PlatformSearchData) -> Unit
) {
    // When isVisible is false, the list is not composed at all, so it does no work while another
    // download tab is shown.
    BaseScreen(screenKey = downloadModScreenKey, currentKey = currentKey) { isVisible ->
        if (isVisible) {
            // Opening a result and quick download go straight back to the caller, and the
            // installed check is the caller's own function.
            SearchAddonList(
                classes = PlatformClasses.MOD,
                platformSetting = MiscSettings.searchModPlatform,
                onPlatformChanged = onPlatformChanged,
                isInstalled = checkInstalledProjects,
                onOpen = onContentClick,
                onQuickDownload = onQuickDownload
            )
        }
    }
}
