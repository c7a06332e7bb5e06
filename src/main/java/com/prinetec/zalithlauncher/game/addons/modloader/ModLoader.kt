package com.prinetec.zalithlauncher.game.addons.modloader

/**
 * Mod loaders and the API mods that come with them.
 * @param displayName the name shown to users and matched against the platforms' loader names
 */
enum class ModLoader(val displayName: String) {
    FORGE("Forge"),
    NEOFORGE("NeoForge"),
    FABRIC("Fabric"),
    FABRIC_API("Fabric API"),
    QUILT("Quilt"),
    QUILT_API("Quilted Fabric API"),
    LEGACY_FABRIC("Legacy Fabric"),
    LEGACY_FABRIC_API("Legacy Fabric API"),
    OPTIFINE("OptiFine")
}
