package com.prinetec.zalithlauncher.clubz.ui

import androidx.compose.ui.graphics.Color
import kotlin.random.Random

/** Una espora: posición, velocidad, fase del zigzag, color y vida. */
internal class Espora(w: Float, h: Float, inicio: Boolean) {
    val x = Random.nextFloat() * w
    /**
     * Initial spores are scattered over the whole height; later ones start 10 px below the bottom
     * so they rise into view.
     */
    var y = if (inicio) Random.nextFloat() * h else h + 10f
    // Medidas en px de "mundo" lógico.
    val t = (if (Random.nextFloat() < 0.8f) 2f else 3f) * 2.2f     // tamaño
    val vy = (Random.nextFloat() * 14f + 6f) * 2.2f                // velocidad de subida
    var fase = Random.nextFloat() * 6.28f                          // offset del zigzag
    val amp = (Random.nextFloat() * 18f + 6f) * 2f                 // amplitud del zigzag
    // Paralaje: profundidad 0.4..1.
    val prof = Random.nextFloat() * 0.6f + 0.4f
    // Verde lima o lila.
    val color = Color(if (Random.nextFloat() < 0.55f) 0xFFA6FF3D else 0xFFC48CFF)
    val vida = Random.nextFloat() * 0.6f + 0.4f
    /**
     * y shrinks, so the spore moves upward; the zigzag phase advances 0.9 rad per second.
     */
    fun paso(dt: Float) { y -= vy * dt; fase += 0.9f * dt }
}
