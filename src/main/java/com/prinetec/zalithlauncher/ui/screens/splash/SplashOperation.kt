package com.prinetec.zalithlauncher.ui.screens.splash

import com.prinetec.zalithlauncher.ui.screens.TitledNavKey

/**
 * The splash pages, in the order the start may show them.
 */
sealed interface SplashOperation : TitledNavKey {
    /** Shown while the start decides which page comes next. */
    data object Loading : SplashOperation

    /** The welcome page with the user agreement. */
    data object Welcome : SplashOperation

    /** Unpacking the components the app ships. */
    data object Unpacking : SplashOperation

    /** The app was built for another architecture than the device's. */
    data object ArchMismatch : SplashOperation
}
