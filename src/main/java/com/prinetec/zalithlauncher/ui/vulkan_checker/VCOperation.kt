/*
 * Sealed set of states for the Vulkan checker: nothing, a tip about one Version, or a result.
 */
package com.prinetec.zalithlauncher.ui.vulkan_checker

import com.prinetec.zalithlauncher.game.version.installed.Version
import com.prinetec.zalithlauncher.utils.device.VulkanCapabilities

sealed interface VCOperation {
    data object None : VCOperation
    data class Tip(val version: Version) : VCOperation
    /**
     * The capabilities may be null, and useTurnip is false unless given.
     */
    data class Result(val data: VulkanCapabilities?, val useTurnip: Boolean = false) : VCOperation
}
