/*
 * Cleanup states: None, Clean, Tip, Success with a count and a size already formatted as a string,
 * or Error holding the thrown failure.
 */
package com.prinetec.zalithlauncher.ui.screens.content.elements

sealed interface CleanupOperation {
    data object None: CleanupOperation
    data object Clean: CleanupOperation
    data class Success(val count: Int, val size: String): CleanupOperation
    data class Error(val error: Throwable): CleanupOperation
    data object Tip: CleanupOperation
}
