package com.prinetec.zalithlauncher

import com.prinetec.zalithlauncher.path.PathManager
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class ZLApplication : Hilt_ZLApplication() {
    override fun onCreate() {
        // Paths come first: anything started from here on may read them.
        PathManager.init(this)
        super.onCreate()
    }
}
