/*
 * Loads a native library on first use, routes its log lines to the app logger, and asks native
 * code for the device's Vulkan capabilities. checkCapabilities logs the reported version and, for
 * each profile range, whether it is supported and what it lacks. It deletes the cache directory
 * whenever nativeDir and cacheDir are both given. Caught failures are logged and yield null.
 */
package com.prinetec.zalithlauncher.utils.device

import com.prinetec.zalithlauncher.utils.logging.Logger
import java.io.File
import org.apache.commons.io.FileUtils

object VulkanChecker {
    init {
        // The callback is registered only if loading succeeds; after a failure, the external calls
        // throw UnsatisfiedLinkError, which checkCapabilities catches.
        try {
            System.loadLibrary("vulkan_check")
            // Route native log output to the app logger by level
            nativeSetLogCallback { level, msg ->
                when (level) {
                    "INFO" -> Logger.info("VulkanCapabilities", msg)
                    "WARN" -> Logger.warning("VulkanCapabilities", msg)
                    "ERROR" -> Logger.error("VulkanCapabilities", msg)
                    else -> Logger.debug("VulkanCapabilities", msg)
                }
            }
        } catch (e: UnsatisfiedLinkError) {
            Logger.error("VulkanCapabilities", "Failed to load vulkan_check library", e)
        }
    }

    fun checkCapabilities(
        driverPath: String?,
        nativeDir: String?,
        cacheDir: String?
    ): VulkanCapabilities? {
        try {
            val capabilities = nativeCheckVulkan(driverPath, nativeDir, cacheDir)
            if (capabilities != null) {
                Logger.info("VulkanCapabilities", "Vulkan version: ${capabilities.versionString}")
                Logger.info("VulkanCapabilities", "Version >= 1.2: ${capabilities.isVersionSupported()}")
                profileSupport(capabilities).forEach { support ->
                    Logger.info("VulkanCapabilities", "Minecraft ${support.versionRangeText} Vulkan supported: ${support.supported}")
                    if (!support.supported) {
                        // profileSupport gives only a flag, so supportFor is called again to name
                        // the missing required and optional dependencies.
                        val result = supportFor(capabilities, support.since)
                        val missing = (result.missingRequired + result.missingOptional).joinToString { it.dependency.name }
                        Logger.warning("VulkanCapabilities", "Minecraft ${support.versionRangeText} missing: $missing")
                    }
                }
            }
            return capabilities
        } catch (e: UnsatisfiedLinkError) {
            Logger.error("VulkanCapabilities", "Native library or method not found", e)
        } catch (e: Exception) {
            Logger.error("VulkanCapabilities", "Native check failed", e)
        } finally {
            // The finally block runs after the return too, so the cache is removed once the native
            // call ends, whether it succeeded or failed.
            if (nativeDir != null && cacheDir != null) {
                //清理缓存
                FileUtils.deleteQuietly(File(cacheDir))
            }
        }
        // Reached only after a caught exception.
        return null
    }

    @JvmStatic
    private external fun nativeCheckVulkan(
        driverPath: String?,
        nativeDir: String?,
        cacheDir: String?
    ): VulkanCapabilities?

    @JvmStatic
    private external fun nativeSetLogCallback(callback: VulkanLogCallback)
}
