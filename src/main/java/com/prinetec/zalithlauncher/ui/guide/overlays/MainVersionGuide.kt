/*
 * Draws the guide overlay for the main version area. It takes the guide scope's single anchor
 * rectangle and splits it into an icon region and a list region. Both regions go to
 * GuideCalloutOverlay as labelled callouts. Inside the overlay, a mock version row is drawn at the
 * anchor's exact position and size. CalloutLabel gives label content a shared dark, rounded
 * container with a capped width.
 */
package com.prinetec.zalithlauncher.ui.guide.overlays

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.prinetec.guide.GuideCallout
import com.prinetec.guide.GuideCalloutOverlay
import com.prinetec.guide.GuideScope
import com.prinetec.zalithlauncher.ui.components.BackgroundCard
import com.prinetec.zalithlauncher.ui.screens.content.settings.layouts.CardPosition
import com.prinetec.zalithlauncher.ui.screens.content.settings.layouts.rememberSettingsCardShape
import kotlin.math.roundToInt

@Composable
fun MainVersionGuideOverlay(scope: GuideScope) {
    // Draws nothing when the scope has zero anchors or more than one, since the split below
    // assumes one rectangle.
    val iconRect = scope.anchors.singleOrNull() ?: return
    
    val density = LocalDensity.current
    // These pixel values depend on density; at density 2 the icon is 116 px wide and the gap is 4
    // px.
    val iconWidthPx = with(density) { 58.dp.toPx() }
    val gapPx = with(density) { 2.dp.toPx() }

    // Split the anchor into the icon part and the remaining part to its right
    val iconRight = iconRect.left + iconWidthPx.coerceAtMost(iconRect.right - iconRect.left)
    // Both clamps keep the list target from having negative width. With an anchor spanning 0 to
    // 100 px at density 2, the 116 px icon width is clamped to 100, and rightLeft (104) is clamped
    // to 100, so the list target becomes an empty rectangle.
    val rightLeft = (iconRight + gapPx).coerceAtMost(iconRect.right)

    GuideCalloutOverlay(
        callouts = listOf(
            GuideCallout(
                target = Rect(
                    left = iconRect.left,
                    top = iconRect.top,
                    right = iconRight,
                    bottom = iconRect.bottom
                ),
                label = MainVersionGuideContent.versionIconCallout
            ),
            GuideCallout(
                target = Rect(
                    left = rightLeft,
                    top = iconRect.top,
                    right = iconRect.right,
                    bottom = iconRect.bottom
                ),
                label = MainVersionGuideContent.versionListCallout
            )
        ),
        animations = scope.animations
    ) {
        // The lambda form of offset is read at layout time rather than during composition. It is
        // remembered per iconRect, so a new lambda is made only when the anchor moves. Pixel edges
        // are rounded to whole pixels.
        val offset: (Density) -> IntOffset = remember(iconRect) { { IntOffset(iconRect.left.roundToInt(), iconRect.top.roundToInt()) } }
        
        with(density) {
            // The anchor's pixel width and height are converted to dp, so the demo covers exactly
            // the highlighted area.
            VersionManagerDemo(
                modifier = Modifier
                    .offset(offset)
                    .size((iconRect.right - iconRect.left).toDp(), (iconRect.bottom - iconRect.top).toDp())
            )
        }
    }
}

@Composable
private fun VersionManagerDemo(modifier: Modifier = Modifier) {
    // The 2 dp spacing matches gapPx, leaving the same gap between the two cards as between the
    // two callout targets.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.Top
    ) {
        // This card has no width modifier, so its own content decides its width; it fills the
        // row's height.
        BackgroundCard(
            modifier = Modifier
                .fillMaxHeight(),
            shape = rememberSettingsCardShape(CardPosition.BottomStart),
            content = MainVersionGuideContent.cutoutBoxCard
        )
        // weight(1f) gives this card all the width the first card leaves over.
        BackgroundCard(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight(),
            shape = rememberSettingsCardShape(CardPosition.BottomEnd),
            content = MainVersionGuideContent.versionRow
        )
    }
}

@Composable
internal fun CalloutLabel(content: @Composable ColumnScope.() -> Unit) {
    // Clipping comes before background, so the translucent fill follows the rounded shape; label
    // width is capped at 320 dp.
    Box(
        modifier = Modifier
            .widthIn(max = 320.dp)
            .clip(MaterialTheme.shapes.large)
            .background(Color.Black.copy(alpha = 0.65f)),
        contentAlignment = Alignment.TopStart
    ) {
        // Label content inherits bodyMedium as its default text style unless it sets its own.
        CompositionLocalProvider(LocalTextStyle provides MaterialTheme.typography.bodyMedium) {
            Column(
                modifier = Modifier.padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start,
                content = content
            )
        }
    }
}
