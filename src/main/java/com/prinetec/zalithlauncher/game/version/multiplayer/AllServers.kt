package com.prinetec.zalithlauncher.game.version.multiplayer

/**
 * File-private tag; a top-level private const is visible only within this file.
 */
private const val TAG = "AllServers"
