package com.prinetec.zalithlauncher.clubz.ui

import androidx.compose.runtime.mutableFloatStateOf

/** Estado compartido de la inclinación (x/y). */
private class Inclinacion { var x by mutableFloatStateOf(0f); var y by mutableFloatStateOf(0f) }
