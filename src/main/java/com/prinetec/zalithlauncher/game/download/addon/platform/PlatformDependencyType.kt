package com.prinetec.zalithlauncher.game.download.addon.platform

/**
 * How a version relates to a project it names; only REQUIRED ones are downloaded with it.
 */
enum class PlatformDependencyType {
    REQUIRED,
    OPTIONAL,
    INCOMPATIBLE,
    EMBEDDED,
    TOOL,
    INCLUDE
}
