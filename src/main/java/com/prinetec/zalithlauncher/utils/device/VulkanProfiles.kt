package com.prinetec.zalithlauncher.utils.device

/**
 * Shared log tag; VulkanChecker repeats this string as a literal.
 */
private const val TAG = "VulkanCapabilities"

/** One thing a game version asks of the Vulkan driver. */
class VulkanDependency(
    val name: String,
    val isMet: (VulkanCapabilities) -> Boolean
)

class DependencyCheck(
    val dependency: VulkanDependency,
    val required: Boolean
)

/** What a game version lacks on this device; it runs when nothing required is missing. */
class VulkanSupportResult(
    val missingRequired: List<DependencyCheck>,
    val missingOptional: List<DependencyCheck>
) {
    val supported: Boolean get() = missingRequired.isEmpty()
}

/**
 * Game versions from [since] up to [until] (open when null) and what they ask of the driver.
 */
class VulkanProfile(
    val since: String,
    val until: String?,
    val dependencies: List<DependencyCheck>
)

class VulkanProfileSupport(
    val since: String,
    val until: String?,
    val supported: Boolean
) {
    val versionRangeText: String
        get() = if (until == null) "$since+" else "$since - $until"
}

private fun version(major: Int, minor: Int) =
    VulkanDependency("Vulkan $major.$minor") { it.isAtLeast(major, minor) }

private fun extension(name: String) = VulkanDependency(name) { it.hasExtension(name) }

private fun feature(name: String) = VulkanDependency(name) { it.hasFeature(name) }

/**
 * The launcher's table of game versions that render through Vulkan, oldest first, with what it
 * checks of the driver for each. Dynamic rendering is core from Vulkan 1.3 and an extension
 * before.
 */
val vulkanProfiles: List<VulkanProfile> = listOf(
    VulkanProfile(
        since = "26.2",
        until = null,
        dependencies = listOf(
            DependencyCheck(version(1, 2), required = true),
            DependencyCheck(extension("VK_KHR_swapchain"), required = true),
            DependencyCheck(
                VulkanDependency("VK_KHR_dynamic_rendering") {
                    it.isAtLeast(1, 3) || it.hasExtension("VK_KHR_dynamic_rendering")
                },
                required = true
            ),
            DependencyCheck(feature("samplerAnisotropy"), required = false),
            DependencyCheck(feature("fillModeNonSolid"), required = false),
        )
    )
)

/** What the profile starting at [since] lacks on this device; an unknown [since] lacks nothing. */
fun supportFor(capabilities: VulkanCapabilities, since: String): VulkanSupportResult {
    val missing = vulkanProfiles.firstOrNull { it.since == since }?.dependencies
        .orEmpty()
        .filterNot { it.dependency.isMet(capabilities) }
    return VulkanSupportResult(
        missingRequired = missing.filter { it.required },
        missingOptional = missing.filterNot { it.required }
    )
}

/** Whether each Vulkan game version range runs on this device. */
fun profileSupport(capabilities: VulkanCapabilities): List<VulkanProfileSupport> = vulkanProfiles.map {
    VulkanProfileSupport(it.since, it.until, supportFor(capabilities, it.since).supported)
}
