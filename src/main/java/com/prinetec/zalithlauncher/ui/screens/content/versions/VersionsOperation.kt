/*
 * Describes one pending action on the versions screen, with None as the idle case; because the
 * interface is sealed, a when over it can cover every case.
 */
package com.prinetec.zalithlauncher.ui.screens.content.versions

import com.prinetec.zalithlauncher.game.version.installed.Version

sealed interface VersionsOperation {
    data object None : VersionsOperation
    data object ResetIconAlert : VersionsOperation
    data class EditSummary(val version: Version) : VersionsOperation
    data class Delete(val version: Version) : VersionsOperation
    data class Rename(val version: Version) : VersionsOperation
    data class Copy(val version: Version) : VersionsOperation
    /**
     * The task lambda is suspend, so it can only be invoked from a coroutine or another suspend
     * function.
     */
    data class RunTask(val title: Int, val task: suspend () -> Unit) : VersionsOperation
}
