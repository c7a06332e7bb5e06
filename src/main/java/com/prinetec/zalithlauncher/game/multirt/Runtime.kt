package com.prinetec.zalithlauncher.game.multirt

/**
 * A Java runtime installed in its own folder under the launcher's runtimes folder.
 * @param name the runtime's folder name, which identifies it
 * @param versionString the JAVA_VERSION its release file gives, or null if the runtime is corrupt
 * @param arch the OS_ARCH its release file gives
 * @param javaVersion the major Java version, 0 when unknown
 */
data class Runtime(
    val name: String,
    val versionString: String?,
    val arch: String?,
    val javaVersion: Int
)
