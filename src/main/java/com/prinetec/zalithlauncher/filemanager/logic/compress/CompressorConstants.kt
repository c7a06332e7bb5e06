package com.prinetec.zalithlauncher.filemanager.logic.compress

private const val TAG = "FmCompress"

/**
 * 64 * 1024 = 65536 bytes.
 */
private const val BUFFER_SIZE = 64 * 1024
