package com.prinetec.zalithlauncher.utils.device

/** Receives the native Vulkan probe's log lines; [level] is INFO, WARN, ERROR or DEBUG. */
fun interface VulkanLogCallback {
    fun onLog(level: String, message: String)
}
