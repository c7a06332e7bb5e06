@file:JvmName("VulkanCapabilitiesKt")

package com.prinetec.zalithlauncher.utils.device

/**
 * Shared log tag; VulkanChecker repeats this string as a literal.
 */
private const val TAG = "VulkanCapabilities"
