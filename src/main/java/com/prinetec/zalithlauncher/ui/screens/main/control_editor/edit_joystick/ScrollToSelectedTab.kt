/*
 * Animates a pager to the page whose index is held in an int state.
 */
package com.prinetec.zalithlauncher.ui.screens.main.control_editor.edit_joystick

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState

suspend fun scrollToSelectedTab(pagerState: PagerState, selectedTabIndex: MutableIntState) {
    // Suspends until the scroll animation ends, so it must be called from a coroutine.
    pagerState.animateScrollToPage(selectedTabIndex.intValue)
}
