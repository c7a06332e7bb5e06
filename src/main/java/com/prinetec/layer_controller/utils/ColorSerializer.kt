/*
 * Stores a Compose color as one ARGB int in serialized files.
 */
package com.prinetec.layer_controller.utils

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * 将 [Color] 以 ARGB 整数的形式保存
 */
object ColorSerializer : KSerializer<Color> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("Color", PrimitiveKind.INT)

    override fun serialize(encoder: Encoder, value: Color) {
        // toArgb converts to sRGB first, so colors in other color spaces are saved as their sRGB
        // equivalent.
        encoder.encodeInt(value.toArgb())
    }

    override fun deserialize(decoder: Decoder): Color {
        // The Int constructor reads ARGB, so a value written above comes back as the same sRGB
        // color.
        return Color(decoder.decodeInt())
    }
}
