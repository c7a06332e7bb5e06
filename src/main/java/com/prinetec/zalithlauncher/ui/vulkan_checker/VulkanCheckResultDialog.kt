/*
 * Shows a Vulkan check result in an AlertDialog. With no capabilities, only the unsupported
 * message appears. Otherwise the dialog shows the version string, then for each profile a heading
 * marked supported or unsupported with its version range. Below each heading come lines for its
 * missing required and optional dependencies. The close button and dismissal both call onDismiss.
 */
package com.prinetec.zalithlauncher.ui.vulkan_checker

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.utils.device.profileSupport
import com.prinetec.zalithlauncher.utils.device.supportFor

/**
 * What the Vulkan check found: no Vulkan at all, or the device's version and, for each game
 * version range that renders with Vulkan, whether it runs and what it lacks.
 */
@Composable
fun VulkanCheckResultDialog(
    result: VCOperation.Result,
    onDismiss: () -> Unit
) {
    val capabilities = result.data
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.game_vulkan_check_title)) },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                if (capabilities == null) {
                    Text(stringResource(R.string.game_vulkan_check_unsupp))
                    // Leaves the column lambda early so nothing below draws. Past this point,
                    // capabilities is smart-cast to non-null.
                    return@Column
                }
                Text(stringResource(R.string.game_vulkan_check_version, capabilities.versionString))
                profileSupport(capabilities).forEach { support ->
                    Text(
                        text = stringResource(
                            if (support.supported) R.string.game_vulkan_check_profile_supp
                            else R.string.game_vulkan_check_profile_unsupp,
                            support.versionRangeText
                        ),
                        style = MaterialTheme.typography.titleSmall
                    )
                    // Repeats the dependency check behind the heading, looked up by the profile's
                    // since. Example: a device with Vulkan 1.2 and VK_KHR_swapchain but without
                    // dynamic rendering gets the heading "unsupported" for "26.2+" and one
                    // required line, VK_KHR_dynamic_rendering.
                    val missing = supportFor(capabilities, support.since)
                    missing.missingRequired.forEach {
                        Text(stringResource(R.string.game_vulkan_check_dep_required, it.dependency.name))
                    }
                    // Optional lines show even under a supported heading, since they do not affect
                    // support.
                    missing.missingOptional.forEach {
                        Text(stringResource(R.string.game_vulkan_check_dep_optional, it.dependency.name))
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.generic_close)) }
        }
    )
}
