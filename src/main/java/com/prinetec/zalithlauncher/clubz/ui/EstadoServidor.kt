package com.prinetec.zalithlauncher.clubz.ui

/** Vista ligera del estado del servidor. */
internal data class EstadoServidor(
    val enLinea: Boolean,
    val jugadores: Int = 0,
    val maximo: Int = 0,
    val ping: Long = 0
)
