/*
 * Prepares a VM launch session from the intent extras and pairs it with its JVM log file. Under a
 * shared mutex it loads renderers and plugins, refreshes data, builds the session, makes sure the
 * log file exists and attaches callbacks.
 */
package com.prinetec.zalithlauncher.ui.activities

import com.prinetec.zalithlauncher.game.plugin.PluginLoader
import com.prinetec.zalithlauncher.game.renderer.Renderers
import kotlinx.coroutines.sync.withLock
import java.io.File
import java.io.IOException

internal suspend fun VMActivity.createLaunchSession(): Pair<LaunchSession, File> {
    // Missing extras throw IllegalStateException before the lock is taken.
    val extras = intent.extras ?: error("Unknown VM launch state!")

    // Only one VM session may be initialized at a time
    return vmInitializationMutex.withLock {
        Renderers.init()
        PluginLoader.loadAllPlugins(this, false)

        refreshData()

        val launchSession = vmViewModel.createSession(
            this@createLaunchSession,
            extras,
            errorViewModel,
            eventViewModel,
            gamepadViewModel,
            { code, isSignal ->
                onLauncherExit(code, isSignal)
            }
        )

        val jvmLogFile = launchSession.launcher.logFile
        // Parent folders are created first, since createNewFile fails when they are missing.
        jvmLogFile.parentFile?.mkdirs()
        if (!jvmLogFile.exists()) {
            if (!jvmLogFile.createNewFile()) throw IOException("Failed to create a new log file")
        }

        configureSessionCallbacks(launchSession)
        launchSession to jvmLogFile
    }
}
