/*
 * Maps CurseForge's numeric loader type to an enum. The mapping serves JSON through its own
 * serializer and also serves the loader names found in file tags and search filters.
 */
package com.prinetec.zalithlauncher.game.download.addon.platform.curseforge.models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * CurseForge's ModLoaderType, written as its number in the API.
 */
@Serializable(with = CurseForgeModLoader.Serializer::class)
enum class CurseForgeModLoader(val code: Int, val displayName: String) {
    ANY(0, "Any"),
    FORGE(1, "Forge"),
    CAULDRON(2, "Cauldron"),
    LITE_LOADER(3, "LiteLoader"),
    FABRIC(4, "Fabric"),
    QUILT(5, "Quilt"),
    NEOFORGE(6, "NeoForge");

    companion object {
        /**
         * Null for a number that no entry has.
         */
        fun fromCode(code: Int): CurseForgeModLoader? = entries.firstOrNull { it.code == code }

        /** The loader a file's game-version tag names ("Fabric", "NeoForge"), if any. */
        fun fromDisplayName(name: String): CurseForgeModLoader? =
            entries.firstOrNull { it != ANY && it.displayName.equals(name, ignoreCase = true) }
    }

    /** An unknown number reads as ANY. */
    object Serializer : KSerializer<CurseForgeModLoader> {
        /**
         * Declared as an INT primitive, matching the bare number the API sends.
         */
        override val descriptor = PrimitiveSerialDescriptor("CurseForgeModLoader", PrimitiveKind.INT)
        override fun serialize(encoder: Encoder, value: CurseForgeModLoader) = encoder.encodeInt(value.code)
        /**
         * Encoding writes code and decoding maps it back, except that an unknown number such as 7
         * becomes ANY and is written back as 0.
         */
        override fun deserialize(decoder: Decoder) = fromCode(decoder.decodeInt()) ?: ANY
    }
}
