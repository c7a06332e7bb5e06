/*
 * Defines fixed composable pieces for the renderer configuration dialog: a close-button label, a
 * reset icon, and the row shown for each entry in a drag-to-reorder list of ChoiceOption values.
 * The row lambda runs inside a ReorderableColumnScope and gets the entry's position, the option
 * and whether it is being dragged. Each row is keyed by its option value string, so its
 * composition state stays with that option when the order changes.
 */
package com.prinetec.zalithlauncher.ui.screens.content.settings

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.game.renderer.config.ChoiceOption
import com.prinetec.zalithlauncher.ui.components.MarqueeText
import com.prinetec.zalithlauncher.ui.theme.itemColor
import com.prinetec.zalithlauncher.ui.theme.onItemColor
import sh.calvin.reorderable.ReorderableColumnScope

/**
 * Each property holds one lambda instance, so callers pass the same object on every recomposition.
 */
internal object RendererConfigDialogContent {
  // Label of the close button
  val closeLabel: @Composable RowScope.() -> Unit = {
    MarqueeText(
        text = stringResource(R.string.generic_close),
    )
  }

  // Icon of the reset button
  val resetIcon: @Composable () -> Unit = {
    Icon(
      painter = painterResource(R.drawable.ic_refresh),
      contentDescription = stringResource(R.string.generic_reset),
    )
  }

  // One draggable entry of the reorderable option list
  val reorderableOptionItem: @Composable ReorderableColumnScope.(index: Int, option: ChoiceOption, isDragging: Boolean) -> Unit =
      { index, option, isDragging ->
    key(option.value.asString()) {
      ReorderableItem(
          modifier = Modifier.fillMaxWidth(),
      ) {
        // Elevation animates between 0 and 4 dp instead of jumping when a drag starts or ends,
        // lifting the dragged row visually.
        val shadowElevation by animateDpAsState(if (isDragging) 4.dp else 0.dp)
        Surface(
          modifier = Modifier.fillMaxWidth(),
          shape = MaterialTheme.shapes.medium,
          color = itemColor(false),
          contentColor = onItemColor(),
          shadowElevation = shadowElevation,
        ) {
          Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
          ) {
            // The index is zero-based, so the first row (index 0) is shown as "1.".
            Text(
              text = "${index + 1}.",
              modifier = Modifier.padding(horizontal = 8.dp),
              style = MaterialTheme.typography.labelMedium,
            )
            // Weight 1 gives the text column all width left after the number and handle, keeping
            // the handle at the trailing edge.
            Column(
              modifier = Modifier.weight(1f),
            ) {
              // Without a label, the raw value string is shown instead.
              Text(
                text = option.label?.resolve() ?: option.value.asString(),
                style = MaterialTheme.typography.bodyMedium,
              )
              // When the description is null no second line is emitted, so the row keeps a single
              // text line.
              option.description?.let { description ->
                Text(
                  text = description.resolve(),
                  modifier = Modifier.alpha(0.7f),
                  style = MaterialTheme.typography.labelSmall,
                )
              }
            }
            // Only this handle starts a drag; fillMaxHeight stretches the grab area to the row's
            // full height.
            Row(
              modifier = Modifier
                .draggableHandle()
                .fillMaxHeight()
                .clip(CircleShape),
              verticalAlignment = Alignment.CenterVertically,
            ) {
              Icon(
                painter = painterResource(R.drawable.ic_drag_handle),
                contentDescription = null,
                modifier = Modifier.padding(4.dp),
              )
            }
          }
        }
      }
    }
  }
}
