package com.prinetec.zalithlauncher.game.multirt

/**
 * A Java runtime installed in its own folder under the launcher's runtimes folder.
 * @param name the runtime's folder name, which identifies it
 */
data class Runtime(val name: String)
