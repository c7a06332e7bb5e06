/*
 * Draws the unpack page inside BaseScreen, which gets SplashOperation.Unpacking as this page's key
 * and the splash back stack's current key. Each InstallableItem gets its own row. The row collects
 * the item's state flow and its task's message flow, so a change redraws only that row. Starting
 * the tasks is left to the caller's startAllTask.
 */
package com.prinetec.zalithlauncher.ui.screens.splash

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.components.InstallableItem
import com.prinetec.zalithlauncher.ui.base.BaseScreen
import com.prinetec.zalithlauncher.viewmodel.SplashBackStackViewModel

/**
 * The unpack page: starts every unpack task once shown and lists the components with their state.
 */
@Composable
fun UnpackScreen(
    unpackItems: List<InstallableItem>,
    screenViewModel: SplashBackStackViewModel,
    startAllTask: () -> Unit
) {
    // Keyed on Unit, this runs once each time the page enters composition, not on recomposition.
    // State changes that redraw the rows do not start the tasks again.
    LaunchedEffect(Unit) { startAllTask() }
    BaseScreen(
        screenKey = SplashOperation.Unpacking,
        currentKey = screenViewModel.splashScreen.currentKey
    ) { _ ->
        Column(
            modifier = Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(text = stringResource(R.string.splash_screen_installing), style = MaterialTheme.typography.headlineSmall)
            Text(text = stringResource(R.string.splash_screen_unpack_desc))
            LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // No key is given, so rows are matched to items by their position in the list.
                items(unpackItems) { item -> UnpackItem(item) }
            }
        }
    }
}

@Composable
private fun UnpackItem(item: InstallableItem) {
    // Subscribes this row to the item's state; each new value recomposes only this item.
    val state by item.state.collectAsState()
    // The message may be null; then the unpacking state shows the bar without a text line.
    val message by item.task.taskMessage.collectAsState()
    Column(modifier = Modifier.fillMaxWidth()) {
        Row {
            Text(text = item.name.getString(LocalContext.current), style = MaterialTheme.typography.titleSmall)
        }
        when (state) {
            InstallableItem.State.UNPACKING -> {
                // No progress value is passed, so the bar is indeterminate and shows activity, not
                // a percentage.
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                message?.let { Text(text = it, style = MaterialTheme.typography.bodySmall) }
            }
            // A finished item shows only a check mark and no longer shows its message.
            InstallableItem.State.FINISHED -> Text(text = "✓", style = MaterialTheme.typography.bodySmall)
            // An item still waiting gets a single text line and no progress bar.
            InstallableItem.State.NEED_UNPACK -> Text(text = stringResource(R.string.generic_unpacking), style = MaterialTheme.typography.bodySmall)
        }
    }
}
