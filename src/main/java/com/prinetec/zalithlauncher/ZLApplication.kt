package com.prinetec.zalithlauncher

import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class ZLApplication : Hilt_ZLApplication()
