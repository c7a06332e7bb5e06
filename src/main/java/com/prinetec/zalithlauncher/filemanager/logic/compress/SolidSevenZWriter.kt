package com.prinetec.zalithlauncher.filemanager.logic.compress

/**
 * Top-level private members are file-private, so this TAG does not clash with the other.
 */
private const val TAG = "SolidSevenZ"
