/*
 * Thrown when quick-download planning fails, carrying a message and an optional cause.
 */
package com.prinetec.zalithlauncher.game.download.addon.quick

internal class QuickPlanningException(
    message: String,
    cause: Throwable? = null
) : Exception(message, cause)
