/*
 * Defines small composable lambdas that are stored as values so they can be passed into slots: a
 * menu icon driven by an expanded flag, fixed 4dp spacers, and a memory usage preview. All but the
 * icon take an AnimatedVisibilityScope that they never read, which lets them fit slot types built
 * for animated visibility content.
 */
package com.prinetec.zalithlauncher.ui.screens.game.elements

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.ui.screens.content.elements.MemoryPreview

/**
 * True selects the open-menu drawable; contentDescription is null, so the icon gives accessibility
 * services no label of its own.
 */
internal val menuIcon: @Composable ((Boolean) -> Unit) =
    { isExpanded ->
        Icon(
            painter = painterResource(if (isExpanded) R.drawable.ic_menu_open else R.drawable.ic_menu),
            contentDescription = null,
            modifier = Modifier.size(24.dp)
        )
    }

internal val horizontalSpacer: @Composable (AnimatedVisibilityScope) -> Unit =
    { Spacer(Modifier.width(4.dp)) }

internal val heightSpacerA: @Composable (AnimatedVisibilityScope) -> Unit =
    { Spacer(Modifier.height(4.dp)) }

/**
 * Same 4dp vertical gap as heightSpacerA and heightSpacerC.
 */
internal val heightSpacerB: @Composable (AnimatedVisibilityScope) -> Unit =
    { Spacer(Modifier.height(4.dp)) }

/**
 * Memory values are cut to whole numbers by toInt, so 1536.9 used of 4096.0 shows as
 * "1536MB/4096MB"; both bar colours are theme colours at 0.6 alpha.
 */
internal val memoryPreview: @Composable (AnimatedVisibilityScope) -> Unit =
    {
        MemoryPreview(
            modifier = Modifier
                .defaultMinSize(minWidth = 168.dp)
                .fillMaxWidth()
                .padding(end = 4.dp),
            usedMemoryColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.6f),
            availableMemoryColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.6f),
            textStyle = MaterialTheme.typography.labelSmall,
            formatMemory = { usedMemory, totalMemory ->
                "${usedMemory.toInt()}MB/${totalMemory.toInt()}MB"
            }
        )
    }

internal val heightSpacerC: @Composable (AnimatedVisibilityScope) -> Unit =
    { Spacer(Modifier.height(4.dp)) }
