package com.prinetec.zalithlauncher.utils.device

/**
 * What the native probe read from the GPU's Vulkan driver.
 * @property apiVersion the device's Vulkan version, packed as VK_MAKE_API_VERSION does
 * @property extensions the device extensions the driver offers
 * @property features the names of the VkPhysicalDeviceFeatures members the device supports
 */
class VulkanCapabilities(
    @JvmField val deviceName: String,
    @JvmField val apiVersion: Int,
    @JvmField val driverVersion: Int,
    @JvmField val extensions: Array<String>,
    @JvmField val features: Array<String>
) {
    val majorVersion: Int get() = (apiVersion ushr 22) and 0x7F
    val minorVersion: Int get() = (apiVersion ushr 12) and 0x3FF
    val patchVersion: Int get() = apiVersion and 0xFFF

    val versionString: String
        get() = "$majorVersion.$minorVersion.$patchVersion"

    /** Vulkan 1.2 or newer, the least any Vulkan game version asks for. */
    fun isVersionSupported(): Boolean = isAtLeast(1, 2)

    fun isAtLeast(major: Int, minor: Int): Boolean =
        majorVersion > major || (majorVersion == major && minorVersion >= minor)

    fun hasExtension(name: String): Boolean = name in extensions

    fun hasFeature(name: String): Boolean = name in features
}
