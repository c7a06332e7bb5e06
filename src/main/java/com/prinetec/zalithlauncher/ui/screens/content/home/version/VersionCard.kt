/*
 * Draws one version card from VersionCardManager and marks it when its version equals
 * VersionsManager's current one. A tap on the row makes the version current by the record's name;
 * a tap on the icon opens RendererConfigDialog for the renderer versionRenderer picks, held in the
 * local configuring state. A card whose version is null shows the inaccessible text in the error
 * colour, and both taps are disabled.
 */
package com.prinetec.zalithlauncher.ui.screens.content.home.version

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.prinetec.guide.guideNode
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.game.renderer.ConfigurableRenderer
import com.prinetec.zalithlauncher.game.renderer.Renderers
import com.prinetec.zalithlauncher.game.version.installed.Version
import com.prinetec.zalithlauncher.game.version.installed.VersionsManager
import com.prinetec.zalithlauncher.ui.components.CutoutBox
import com.prinetec.zalithlauncher.ui.components.MarqueeText
import com.prinetec.zalithlauncher.ui.guide.MainVersionGuideKey
import com.prinetec.zalithlauncher.ui.screens.content.elements.VersionIconImage
import com.prinetec.zalithlauncher.ui.screens.content.settingsIconCutout
import com.prinetec.zalithlauncher.ui.screens.content.settings.RendererConfigDialog

/**
 * 版本卡片的内容：版本图标、版本名与游戏版本；点击选择该版本为当前版本。
 * 图标角上的设置入口打开该版本的渲染器设置。
 * 当前版本的卡片是主版本引导的目标。
 */
@Composable
fun VersionCard(cardId: String) {
    val cards by VersionCardManager.cards.collectAsState()
    val current by VersionsManager.currentVersion.collectAsState()
    // An id no longer among the cards draws nothing.
    val card = cards.firstOrNull { it.id == cardId } ?: return
    val version = card.version
    // A card with no version is never current, even when no version is current.
    val isCurrent = version != null && version == current
    // The renderer whose options the version-level dialog edits; null while it is closed.
    var configuring by remember { mutableStateOf<ConfigurableRenderer?>(null) }
    Row(
        modifier = Modifier
            .fillMaxSize()
            .then(if (isCurrent) Modifier.guideNode(MainVersionGuideKey) else Modifier)
            .clickable(enabled = version != null) {
                // The record's name is the one VersionCardManager matched the resolved version by.
                VersionsManager.saveCurrentVersion(card.record.versionName)
            }
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Version icon with the settings icon placed in the bottom-end cutout; a tap opens the
        // version's renderer settings.
        CutoutBox(
            Modifier
                .size(38.dp)
                .clickable(enabled = version != null) { configuring = version?.let(::versionRenderer) },
            20.dp,
            Alignment.BottomEnd,
            settingsIconCutout
        ) {
            VersionIconImage(version, Modifier.size(38.dp))
        }
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 8.dp)
        ) {
            MarqueeText(card.record.versionName, style = MaterialTheme.typography.labelMedium)
            // The second line joins the game version with each loader's name and version using " ·
            // ", so one loader gives "<game> · <loader> <loader version>"; no versionInfo gives
            // the invalid text.
            MarqueeText(
                text = when {
                    version == null -> stringResource(R.string.home_version_card_inaccessible)
                    else -> version.versionInfo?.let { info ->
                        (listOf(info.minecraftVersion) + info.loaderInfos.map { "${it.loader.displayName} ${it.version}" })
                            .joinToString(" · ")
                    } ?: stringResource(R.string.versions_manage_invalid)
                },
                style = MaterialTheme.typography.labelSmall,
                color = if (version == null) MaterialTheme.colorScheme.error else Color.Unspecified
            )
        }
        // The current version also shows a check mark at the end of the row.
        if (isCurrent) {
            Icon(
                painter = painterResource(R.drawable.ic_check),
                contentDescription = null,
                modifier = Modifier.size(18.dp)
            )
        }
    }

    // The dialog needs the version's folder, so it is shown only while the card resolves to a
    // version.
    if (version != null) {
        configuring?.let { renderer ->
            RendererConfigDialog(
                renderer = renderer,
                versionFolder = version.versionPath,
                onDismissRequest = { configuring = null }
            )
        }
    }
}

/**
 * The renderer [version] starts with, as the game's launch picks it: its own, else the current
 * one; null when that renderer has no options to edit.
 */
private fun versionRenderer(version: Version): ConfigurableRenderer? {
    // Renderers.init() runs before each lookup.
    Renderers.init()
    // The version's own renderer id is tried first, then the current renderer; one that isn't a
    // ConfigurableRenderer gives null, so the tap opens nothing.
    return (Renderers.getRenderer(version.versionConfig.renderer) ?: Renderers.getCurrentRenderer()) as? ConfigurableRenderer
}
