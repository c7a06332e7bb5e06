package com.prinetec.zalithlauncher.utils.device

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class VulkanCheckerTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun reportsNoVulkanAndClearsTheDriverCache() {
        val cache = tmp.newFolder("vk_cache").apply { resolve("icd.json").writeText("{}") }
        val result = VulkanChecker.checkCapabilities("/vendor/lib64/libvulkan_custom.so", tmp.root.path, cache.path)
        assertNull(result)
        assertFalse(cache.exists())
        // The answer came from the probe, not from a library that failed to load
        assertTrue(ShadowLog.getLogsForTag("VulkanCapabilities").any { it.msg.contains("has no Vulkan") })
    }

    @Test
    fun aVulkan11DeviceWithoutDynamicRenderingLacksTheRequiredParts() {
        val vulkan11 = (1 shl 22) or (1 shl 12)
        val device = VulkanCapabilities("GPU", vulkan11, 0, arrayOf("VK_KHR_swapchain"), arrayOf("samplerAnisotropy"))
        assertEquals("1.1.0", device.versionString)
        assertFalse(profileSupport(device).single().supported)
        val result = supportFor(device, "26.2")
        assertEquals(listOf("Vulkan 1.2", "VK_KHR_dynamic_rendering"), result.missingRequired.map { it.dependency.name })
        assertEquals(listOf("fillModeNonSolid"), result.missingOptional.map { it.dependency.name })

        val vulkan13 = (1 shl 22) or (3 shl 12)
        assertTrue(supportFor(VulkanCapabilities("GPU", vulkan13, 0, arrayOf("VK_KHR_swapchain"), emptyArray()), "26.2").supported)
    }
}
