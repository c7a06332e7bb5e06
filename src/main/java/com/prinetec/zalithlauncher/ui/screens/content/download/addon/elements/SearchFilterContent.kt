/*
 * Holds reusable composable lambdas that supply item content for search and filter elements:
 * suggestion entries for addon projects and plain strings, platform chips and labels, and the
 * search and clear icons. The object keeps no state. Each member is a stored lambda that callers
 * pass as a slot. Members typed with a FlowRowScope receiver can only be invoked inside such a
 * scope, so they act as per-item content of flow-row layouts, while the rest take no receiver.
 */
package com.prinetec.zalithlauncher.ui.screens.content.download.addon.elements

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.game.download.addon.platform.Platform

import org.caltatia.hmcl.addon.AddonProjectInfo

/**
 * Shared composable content used by the search and filter elements.
 */
object SearchFilterContent {
    /** Suggestion entry for an addon project: main name, plus the sub name when present. */
    internal val projectSuggestion: @Composable FlowRowScope.(AddonProjectInfo) -> Unit = { item ->
        Text(
            text = item.mainName(),
            style = MaterialTheme.typography.labelMedium,
        )
        if (item.subName().isNotBlank()) {
            // The sub name appears only when it has non-whitespace characters, so a project whose
            // sub name is "" or "  " shows just its main name. The 0.7 alpha and smaller label
            // style set it below the main name.
            Text(
                modifier = Modifier.alpha(0.7f),
                text = item.subName(),
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }

    /** Plain text suggestion entry. */
    internal val textSuggestion: @Composable FlowRowScope.(String) -> Unit = { item ->
        Text(
            text = item,
            style = MaterialTheme.typography.labelMedium,
        )
    }

    /** Search icon. */
    internal val searchIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_search),
            contentDescription = stringResource(R.string.generic_search),
        )
    }

    /** Platform entry shown in the filter list. */
    internal val platformFilterItem: @Composable FlowRowScope.(Platform) -> Unit = { item ->
        PlatformIdentifier(
            platform = item,
            shape = MaterialTheme.shapes.small,
        )
    }

    /** Platform icon followed by its display name. */
    internal val platformLabel: @Composable (Platform) -> Unit = { platform ->
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The drawable comes from platform.getDrawable() and is held at 14dp. The Row centres
            // it vertically beside the text, with an 8dp gap between them.
            Icon(
                modifier = Modifier.size(14.dp),
                painter = painterResource(platform.getDrawable()),
                contentDescription = platform.displayName,
            )
            // Shows the same displayName that the icon uses as its content description.
            Text(
                text = platform.displayName,
                style = MaterialTheme.typography.labelMedium,
            )
        }
    }

    /** Clear (deselect) icon. */
    internal val clearIcon: @Composable () -> Unit = {
        Icon(
            modifier = Modifier.size(20.dp),
            painter = painterResource(R.drawable.ic_deselect),
            contentDescription = stringResource(R.string.generic_clear),
        )
    }
}
