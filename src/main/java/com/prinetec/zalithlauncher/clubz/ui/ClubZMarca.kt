/*
 * Draws the Club Z brand mark as one horizontal row, taking every color and font from CZ and the
 * chip outline from pixelShape in ClubZTema.kt.
 */
package com.prinetec.zalithlauncher.clubz.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.prinetec.zalithlauncher.R

/**
 * Logo del servidor (`drawable/clubz_icono`) + insignia
 * "CLUB Z" (silkscreen en color de texto) + "TEMPORADA 3" (chip en acento con esquinas
 * recortadas).
 */
@Composable
fun ClubZMarca(modifier: Modifier = Modifier) {
    // spacedBy puts 8dp only between the three children, not at the ends, and vertical centering
    // lines up the 24dp icon with the 14sp and 9sp texts.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null contentDescription keeps the logo out of accessibility services, since the text
        // beside it already carries the name.
        Image(
            painter = painterResource(R.drawable.clubz_icono),
            contentDescription = null,
            modifier = Modifier.size(24.dp)
        )
        Text(
            text = "CLUB Z",
            color = CZ.texto,
            style = TextStyle(
                fontFamily = CZ.pixel,
                fontSize = 14.sp,
                letterSpacing = 1.6.sp
            )
        )
        // Modifier order matters here. clip comes first, so the acento background fills only the
        // pixel shape. padding comes after background, so the 7dp by 3dp inset stays inside the
        // colored chip.
        Text(
            text = "TEMPORADA 3",
            color = CZ.sobreAcento,
            style = TextStyle(
                fontFamily = CZ.pixel,
                fontSize = 9.sp,
                letterSpacing = 0.9.sp
            ),
            modifier = Modifier
                .clip(pixelShape(2.dp))
                .background(CZ.acento)
                .padding(horizontal = 7.dp, vertical = 3.dp)
        )
    }
}
