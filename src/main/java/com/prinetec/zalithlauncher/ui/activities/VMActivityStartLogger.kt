/*
 * Starts LoggerBridge with the given log file's absolute path.
 */
package com.prinetec.zalithlauncher.ui.activities

import com.prinetec.zalithlauncher.bridge.LoggerBridge
import java.io.File

internal fun startLogger(jvmLogFile: File) {
    LoggerBridge.start(jvmLogFile.absolutePath)
}
