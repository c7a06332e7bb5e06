package com.prinetec.zalithlauncher

import com.tencent.mmkv.MMKV
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class ZLApplication : Hilt_ZLApplication() {
    override fun onCreate() {
        // Settings are kept in MMKV, so it opens before anything can read them
        MMKV.initialize(this)
        super.onCreate()
    }
}
