/*
 * Shows the splash flow as a nested navigation stack held by the view model's splashScreen holder.
 * SplashScreen wraps NavigationUI in NavStateHost for that holder. NavigationUI reads the holder's
 * back stack, copies its top key into the holder's currentKey, and maps each SplashOperation key
 * to its screen, handing each one only the callbacks and data it uses. While the stack is empty,
 * only an empty Box is drawn.
 */
package com.prinetec.zalithlauncher.ui.screens.splash

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.navigation3.runtime.entryProvider
import com.prinetec.zalithlauncher.components.InstallableItem
import com.prinetec.zalithlauncher.legal.AvailableAgreement
import com.prinetec.zalithlauncher.ui.base.BaseScreen
import com.prinetec.zalithlauncher.ui.screens.NavStateHost
import com.prinetec.zalithlauncher.ui.screens.NestedNavDisplay
import com.prinetec.zalithlauncher.ui.screens.TitledNavKey
import com.prinetec.zalithlauncher.ui.screens.rememberTransitionSpec
import com.prinetec.zalithlauncher.viewmodel.SplashBackStackViewModel
import kotlinx.coroutines.flow.StateFlow

/**
 * Passes every argument unchanged to NavigationUI; onExitClick defaults to a lambda that does
 * nothing.
 */
@Composable
fun SplashScreen(
    startAllTask: () -> Unit,
    onWelcomeFinished: () -> Unit,
    onExitClick: () -> Unit = {},
    availableAgreement: StateFlow<AvailableAgreement>,
    unpackItems: List<InstallableItem>,
    screenViewModel: SplashBackStackViewModel
) {
    NavStateHost(rootKey = screenViewModel.splashScreen) {
        NavigationUI(
            modifier = Modifier.fillMaxSize(),
            startAllTask = startAllTask,
            onWelcomeFinished = onWelcomeFinished,
            onExitClick = onExitClick,
            availableAgreement = availableAgreement,
            unpackItems = unpackItems,
            screenViewModel = screenViewModel
        )
    }
}

@Composable
private fun NavigationUI(
    modifier: Modifier = Modifier,
    startAllTask: () -> Unit,
    onWelcomeFinished: () -> Unit,
    onExitClick: () -> Unit = {},
    availableAgreement: StateFlow<AvailableAgreement>,
    unpackItems: List<InstallableItem>,
    screenViewModel: SplashBackStackViewModel
) {
    val backStack = screenViewModel.splashScreen.backStack

    // This is null when the back stack is empty, so the effect below then writes null into the
    // holder.
    val currentKey: TitledNavKey? = backStack.lastOrNull()
    // keep the holder's current key in sync with the top of the back stack
    LaunchedEffect(currentKey) {
        // The effect reruns only when currentKey changes, so the holder is written after
        // composition rather than during it.
        screenViewModel.splashScreen.currentKey = currentKey
    }

    if (backStack.isNotEmpty()) {
        // onBack is an empty lambda here, and push and pop each get their own
        // rememberTransitionSpec result.
        NestedNavDisplay(
            ownerKey = screenViewModel.splashScreen,
            backStack = backStack,
            modifier = modifier,
            onBack = {},
            transitionSpec = rememberTransitionSpec(),
            popTransitionSpec = rememberTransitionSpec(),
            entryProvider = entryProvider {
                // Loading gets only the view model, while Welcome, Unpacking and ArchMismatch also
                // receive the callbacks or data they pass on.
                entry<SplashOperation.Loading> {
                    LoadingScreen(screenViewModel = screenViewModel)
                }
                entry<SplashOperation.Welcome> {
                    WelcomeScreen(
                        onWelcomeFinished = onWelcomeFinished,
                        availableAgreement = availableAgreement,
                        screenViewModel = screenViewModel,
                        modifier = Modifier.fillMaxSize()
                    )
                }
                entry<SplashOperation.Unpacking> {
                    UnpackScreen(
                        unpackItems = unpackItems,
                        screenViewModel = screenViewModel,
                        startAllTask = startAllTask
                    )
                }
                entry<SplashOperation.ArchMismatch> {
                    ArchMismatchScreen(
                        screenViewModel = screenViewModel,
                        onExitClick = onExitClick
                    )
                }
            }
        )
    } else {
        // The Box still applies the given modifier, so it fills the same space while no key is on
        // the stack.
        Box(modifier)
    }
}

/**
 * Draws a BaseScreen for the Loading key with an empty content lambda, passing the holder's
 * currentKey alongside Loading as screenKey.
 */
@Composable
private fun LoadingScreen(screenViewModel: SplashBackStackViewModel) {
    BaseScreen(
        screenKey = SplashOperation.Loading,
        currentKey = screenViewModel.splashScreen.currentKey
    ) { _ ->
    }
}
