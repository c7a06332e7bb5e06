package com.prinetec.zalithlauncher.viewmodel

import androidx.lifecycle.ViewModel
import com.prinetec.zalithlauncher.ui.screens.BackStackNavKey
import com.prinetec.zalithlauncher.ui.screens.splash.SplashOperation

/**
 * Holds the splash pages' back stack; it starts on [SplashOperation.Loading].
 */
class SplashBackStackViewModel : ViewModel() {
    val splashScreen: BackStackNavKey<SplashOperation> = object : BackStackNavKey<SplashOperation>() {}.apply {
        backStack.add(SplashOperation.Loading)
    }
}
