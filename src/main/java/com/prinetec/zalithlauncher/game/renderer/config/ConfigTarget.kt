package com.prinetec.zalithlauncher.game.renderer.config

/** Where a renderer configuration entry's value goes when the game starts. */
sealed interface ConfigTarget {
    /** An environment variable named [key]. */
    data class Environment(val key: String) : ConfigTarget

    /** A field named [key] in the renderer's own JSON configuration file. */
    data class JsonField(val key: String) : ConfigTarget

    /** Whether the SFPEW control layer is used with this renderer. */
    data object SfpewLayer : ConfigTarget

    /** Nothing is written, as for headers. */
    data object None : ConfigTarget
}
