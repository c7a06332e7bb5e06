/*
 * Slot key that names the clipped content's subcomposition in CutoutBox.
 */
package com.prinetec.zalithlauncher.ui.components

internal object CutoutContentSlot
