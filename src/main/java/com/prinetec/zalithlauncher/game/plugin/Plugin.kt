package com.prinetec.zalithlauncher.game.plugin

/** Something an installed plugin package provides. */
interface Plugin {
    /** The plugin's package name. */
    val identifier: String
}
