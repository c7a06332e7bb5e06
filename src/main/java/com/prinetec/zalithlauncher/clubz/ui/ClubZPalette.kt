/*
 * Central palette for the Club Z interface: one object holds the fixed colors and font families
 * that the other Club Z files read directly, including the brand row and the Material color scheme
 * built from these values.
 */
package com.prinetec.zalithlauncher.clubz.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

import com.prinetec.zalithlauncher.R

object CZ {

    val acento: Color = Color(0xFFA6FF3D)

    val acentoOsc: Color = Color(0xFF5FAE12)

    val morado: Color = Color(0xFF7B2CFF)

    val texto: Color = Color(0xFFF1EAFF)

    val tenue: Color = Color(0xFFB7A6D6)

    val fondo: Color = Color(0xFF0D0420)

    val panel: Color = Color(0xFF140829)

    val panel2: Color = Color(0xFF24104A)

    /**
     * The top byte of a Color(Long) ARGB literal is alpha, so this border is a translucent tint
     * sharing acento's RGB; bordeTenue is translucent the same way.
     */
    val borde: Color = Color(0x38A6FF3D)

    val bordeTenue: Color = Color(0x29BEA0FF)

    val peligro: Color = Color(0xFFFF8A7A)

    val sobreAcento: Color = Color(0xFF0C1803)

    /**
     * Normal weight reuses the medium font file, so regular text draws at medium weight.
     */
    val chakra: FontFamily = FontFamily(
        Font(R.font.clubz_chakra_medium, FontWeight.Medium),
        Font(R.font.clubz_chakra_medium, FontWeight.Normal),
        Font(R.font.clubz_chakra_semibold, FontWeight.SemiBold),
        Font(R.font.clubz_chakra_bold, FontWeight.Bold)
    )

    val pixel: FontFamily = FontFamily(Font(R.font.clubz_silkscreen))

    val mono: FontFamily = FontFamily(Font(R.font.clubz_mono))
}
