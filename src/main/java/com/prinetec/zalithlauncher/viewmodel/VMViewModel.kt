/*
 * Builds the launch session for the game activity. It reads the version name from the intent
 * extras and finds the installed version with that name. It pairs that version with the current
 * account in a GameLauncher, then wraps the launcher in a GameHandler that reports game exit
 * through onExit.
 */
package com.prinetec.zalithlauncher.viewmodel

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.prinetec.zalithlauncher.game.account.AccountsManager
import com.prinetec.zalithlauncher.game.launch.GameHandler
import com.prinetec.zalithlauncher.game.launch.GameLauncher
import com.prinetec.zalithlauncher.game.version.installed.VersionsManager
import com.prinetec.zalithlauncher.ui.activities.LaunchSession
import com.prinetec.zalithlauncher.ui.activities.VMActivity

/**
 * The game activity's view model: builds the launch session of the version the intent names.
 */
class VMViewModel : ViewModel() {
    fun createSession(
        activity: Activity,
        extras: Bundle,
        errorViewModel: ErrorViewModel,
        eventViewModel: EventViewModel,
        gamepadViewModel: GamepadViewModel,
        onExit: (code: Int, isSignal: Boolean) -> Unit
    ): LaunchSession {
        // Both lookups throw IllegalStateException through error(), one when the extra is absent
        // and one when no installed version matches, so no partial session is ever returned.
        val versionName = extras.getString(VMActivity.EXTRA_VERSION_NAME)
            ?: error("No version to launch")
        val version = VersionsManager.versions.value.firstOrNull { it.getVersionName() == versionName }
            ?: error("Version $versionName is not installed")
        val launcher = GameLauncher(version, AccountsManager.getCurrentAccount())
        return LaunchSession(launcher, GameHandler(launcher, onExit))
    }
}
