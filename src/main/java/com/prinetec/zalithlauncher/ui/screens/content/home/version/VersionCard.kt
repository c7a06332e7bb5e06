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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.prinetec.guide.guideNode
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.game.version.installed.VersionsManager
import com.prinetec.zalithlauncher.ui.components.MarqueeText
import com.prinetec.zalithlauncher.ui.guide.MainVersionGuideKey
import com.prinetec.zalithlauncher.ui.screens.content.elements.VersionIconImage

/**
 * 版本卡片的内容：版本图标、版本名与游戏版本；点击选择该版本为当前版本。
 * 当前版本的卡片是主版本引导的目标。
 */
@Composable
fun VersionCard(cardId: String) {
    val cards by VersionCardManager.cards.collectAsState()
    val current by VersionsManager.currentVersion.collectAsState()
    val card = cards.firstOrNull { it.id == cardId } ?: return
    val version = card.version
    val isCurrent = version != null && version == current
    Row(
        modifier = Modifier
            .fillMaxSize()
            .then(if (isCurrent) Modifier.guideNode(MainVersionGuideKey) else Modifier)
            .clickable(enabled = version != null) {
                VersionsManager.saveCurrentVersion(card.record.versionName)
            }
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        VersionIconImage(version, Modifier.size(38.dp))
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 8.dp)
        ) {
            MarqueeText(card.record.versionName, style = MaterialTheme.typography.labelMedium)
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
        if (isCurrent) {
            Icon(
                painter = painterResource(R.drawable.ic_check),
                contentDescription = null,
                modifier = Modifier.size(18.dp)
            )
        }
    }
}
