/*
 * Holds a server icon as raw bytes and serializes it as a PNG data URI string. serialize
 * Base64-encodes the bytes and adds the prefix. deserialize requires that prefix, drops its 22
 * characters and decodes the rest with the MIME decoder, which tolerates line breaks.
 */
package com.prinetec.zalithlauncher.game.version.multiplayer

import java.nio.charset.StandardCharsets
import java.util.Base64
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable(Favicon.FaviconSerializer::class)
class Favicon(
    val icon: ByteArray
) {
    object FaviconSerializer: KSerializer<Favicon> {
        private val delegateSerializer = String.serializer()
        /**
         * Reusing String's descriptor makes the icon appear in JSON as a plain string.
         */
        override val descriptor: SerialDescriptor = delegateSerializer.descriptor

        override fun serialize(encoder: Encoder, value: Favicon) {
            val base64 = Base64.getEncoder().encode(value.icon)
            encoder.encodeString("data:image/png;base64," + String(base64, StandardCharsets.UTF_8))
        }

        override fun deserialize(decoder: Decoder): Favicon {
            val string = decoder.decodeString()
            // Any other prefix throws IllegalArgumentException, which makes the whole status
            // decode fail.
            require(string.startsWith("data:image/png;base64,"))
            return Favicon(Base64.getMimeDecoder().decode(string.substring(22).toByteArray()))
        }
    }
}
