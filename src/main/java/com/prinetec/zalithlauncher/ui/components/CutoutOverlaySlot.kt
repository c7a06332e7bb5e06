/*
 * Slot key that names the overlay's subcomposition in CutoutBox.
 */
package com.prinetec.zalithlauncher.ui.components

internal object CutoutOverlaySlot
