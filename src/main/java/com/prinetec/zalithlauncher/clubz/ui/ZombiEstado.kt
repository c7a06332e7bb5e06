package com.prinetec.zalithlauncher.clubz.ui

import kotlin.random.Random

/** Zombi que camina de un borde a otro y se para al azar. */
internal class ZombiEstado {
    var x = 0.15f
    var dir = 1
    var frame = 0        // 0 = base, 1 = pierna alterna
    var pausa = 0f       // tiempo restante de pausa (sin animación)
    var reloj = 0f
    fun paso(dt: Float) {
        if (pausa > 0f) { pausa -= dt; frame = 0; return }        // quieto entre pasos
        // At 0.03 of the width per second, a full crossing takes about 33 s.
        x += dir * 0.03f * dt                                     // cruza lento (hasta borde)
        // At an edge it clamps, turns around and waits 1.5–3.5 s.
        if (x > 1f || x < 0f) { x = x.coerceIn(0f, 1f); dir = -dir; pausa = Random.nextFloat() * 2f + 1.5f }
        else if (Random.nextFloat() < 0.06f * dt) pausa = Random.nextFloat() * 2.5f + 1f   // se para de vez en cuando
        reloj += dt
        if (reloj > 0.32f) { reloj = 0f; frame = frame xor 1 }    // alterna piernas al andar
    }
}
