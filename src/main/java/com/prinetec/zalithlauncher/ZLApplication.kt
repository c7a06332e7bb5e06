package com.prinetec.zalithlauncher

import com.prinetec.zalithlauncher.game.account.AccountsManager
import com.prinetec.zalithlauncher.game.version.installed.VersionsManager
import com.prinetec.zalithlauncher.path.PathManager
import com.prinetec.zalithlauncher.ui.activities.FatalErrorActivity
import com.tencent.mmkv.MMKV
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class ZLApplication : Hilt_ZLApplication() {
    override fun onCreate() {
        // Paths come first: anything started from here on may read them.
        PathManager.init(this)
        // Settings are kept in MMKV, so it opens before anything can read them
        MMKV.initialize(this)
        // The first scan of the installed versions (it reads the settings and the database)
        VersionsManager.init(this)
        // The saved accounts and the current one
        AccountsManager.init(this)
        // An exception nothing caught shows the fatal error screen (in its own process) before the
        // default handler ends this process.
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            FatalErrorActivity.start(this, throwable)
            defaultHandler?.uncaughtException(thread, throwable)
        }
        super.onCreate()
    }
}
