/*
 * Provides the composable pieces of a mock version entry and its callout labels for the main
 * version guide overlay. Small pieces nest into larger ones: settingsIcon and versionIconImage go
 * into the CutoutBox in cutoutBoxCard, and launchIcon goes into the button in versionRow. The
 * callout text lambdas are passed to CalloutLabel. Lambdas with a ColumnScope or BoxScope receiver
 * can only run inside a matching layout slot. No state is shared, and each value reads its string
 * and drawable resources when it is composed.
 */
package com.prinetec.zalithlauncher.ui.guide.overlays

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.ui.components.ScalingIconButton
import com.prinetec.zalithlauncher.ui.components.CutoutBox
import com.prinetec.zalithlauncher.ui.components.MarqueeText
import com.prinetec.zalithlauncher.ui.screens.content.elements.VersionIconImage

/**
 * Shared composable content used by the main version guide overlay.
 */
object MainVersionGuideContent {

    /**
     * The receiver is ColumnScope, so the title and body Text calls stack vertically with the
     * title first, matching the slot that CalloutLabel accepts.
     */
    internal val versionIconCalloutText: @Composable ColumnScope.() -> Unit = {
        Text(text = stringResource(R.string.guide_main_version_icon_title))
        Text(text = stringResource(R.string.guide_main_version_icon_text))
    }

    internal val versionIconCallout: @Composable () -> Unit = {
        CalloutLabel(versionIconCalloutText)
    }

    /**
     * Same heading-then-text pattern as versionIconCalloutText, for the version list callout.
     */
    internal val versionListCalloutText: @Composable ColumnScope.() -> Unit = {
        Text(text = stringResource(R.string.guide_main_version_list))
        Text(text = stringResource(R.string.guide_main_version_launch))
    }

    /**
     * Wraps the list callout text the same way versionIconCallout wraps the icon callout text.
     */
    internal val versionListCallout: @Composable () -> Unit = {
        CalloutLabel(versionListCalloutText)
    }

    /**
     * Sized to 16 dp; cutoutBoxCard passes it to CutoutBox together with the version image.
     */
    internal val settingsIcon: @Composable BoxScope.() -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_settings_filled),
            contentDescription = stringResource(R.string.versions_manage_settings),
            modifier = Modifier.size(16.dp)
        )
    }

    /**
     * Passes null as the first argument, so no real version is bound to the image, and fillMaxSize
     * makes it cover the whole CutoutBox.
     */
    internal val versionIconImage: @Composable BoxScope.() -> Unit = {
        VersionIconImage(null, Modifier.fillMaxSize())
    }

    /**
     * The Box takes the full available height and centers the 38 dp CutoutBox in it, with 12 dp of
     * padding at the start and 8 dp at the end.
     */
    internal val cutoutBoxCard: @Composable ColumnScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .padding(start = 12.dp, end = 8.dp),
            contentAlignment = Alignment.Center
        ) {
            // Version icon with the settings icon placed in the bottom-end cutout
            CutoutBox(
                Modifier.size(38.dp),
                20.dp,
                Alignment.BottomEnd,
                settingsIcon,
                versionIconImage
            )
        }
    }

    /**
     * Has no size modifier and is used as the content of the launch button in versionRow.
     */
    internal val launchIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_play_arrow_filled),
            contentDescription = stringResource(R.string.main_launch_game)
        )
    }

    /**
     * IntrinsicSize.Max sets the row height to its tallest child, so children using fillMaxHeight
     * match that height instead of growing without bound.
     */
    internal val versionRow: @Composable ColumnScope.() -> Unit = {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Max),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text column all the width the launch button leaves free, so
            // long text cannot push the button out of the row.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .padding(horizontal = 8.dp, vertical = 12.dp)
            ) {
                // A fixed sample string in labelMedium, shown as the entry's main line.
                MarqueeText(
                    "1.21.1",
                    style = MaterialTheme.typography.labelMedium
                )
                // The same string in the smaller labelSmall style, shown as a second line.
                MarqueeText(
                    "1.21.1",
                    style = MaterialTheme.typography.labelSmall
                )
            }
            // Sample launch button; does nothing in the guide
            ScalingIconButton(
                onClick = {},
                modifier = Modifier.padding(end = 8.dp),
                content = launchIcon
            )
        }
    }
}
