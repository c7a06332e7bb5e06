package com.prinetec.zalithlauncher.clubz.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue

/** Estado compartido de la inclinación (x/y). */
internal class Inclinacion { var x by mutableFloatStateOf(0f); var y by mutableFloatStateOf(0f) }
