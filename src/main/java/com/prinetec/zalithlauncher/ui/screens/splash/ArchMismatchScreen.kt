/*
 * Shows the package's build architecture next to the device's supported ABIs, with explanatory
 * text and a single button wired to onExitClick.
 */
package com.prinetec.zalithlauncher.ui.screens.splash

import android.os.Build
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.prinetec.zalithlauncher.BuildKeys
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.ui.base.BaseScreen
import com.prinetec.zalithlauncher.viewmodel.SplashBackStackViewModel

/**
 * Says the app's build does not run on this device's architecture; the only way on is to exit.
 */
@Composable
fun ArchMismatchScreen(
    screenViewModel: SplashBackStackViewModel,
    onExitClick: () -> Unit
) {
    // BaseScreen gets this screen's key and the splash back stack's current key; the content
    // lambda ignores its parameter.
    BaseScreen(
        screenKey = SplashOperation.ArchMismatch,
        currentKey = screenViewModel.splashScreen.currentKey
    ) { _ ->
        Column(
            modifier = Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(text = stringResource(R.string.splash_arch_mismatch_title), style = MaterialTheme.typography.headlineSmall)
            Text(text = stringResource(R.string.splash_arch_mismatch_desc1))
            Text(text = stringResource(R.string.splash_arch_mismatch_desc2))
            // The package architecture from BuildKeys, placed above the device ABIs for
            // comparison.
            Text(text = stringResource(R.string.splash_arch_mismatch_package_arch, BuildKeys.BUILD_ARCH))
            // Every ABI the device reports, in its order of preference, joined with the default
            // comma-and-space separator.
            Text(text = stringResource(R.string.splash_arch_mismatch_device_arch, Build.SUPPORTED_ABIS.joinToString()))
            Text(text = stringResource(R.string.splash_arch_mismatch_footer), style = MaterialTheme.typography.bodySmall)
            // Labelled with the generic close string, but the action is whatever onExitClick does.
            Button(onClick = onExitClick) {
                Text(text = stringResource(R.string.generic_close))
            }
        }
    }
}
