package com.prinetec.zalithlauncher.game.version.installed

/**
 * The graphics API a version is started with.
 */
enum class GraphicsApi {
    DEFAULT_OPENGL
}
