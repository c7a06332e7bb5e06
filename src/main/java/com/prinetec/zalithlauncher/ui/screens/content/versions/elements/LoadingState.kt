/*
 * A two-case sealed loading flag, None or Loading, used in place of a Boolean.
 */
package com.prinetec.zalithlauncher.ui.screens.content.versions.elements

sealed interface LoadingState {
    data object None : LoadingState
    data object Loading : LoadingState
}
