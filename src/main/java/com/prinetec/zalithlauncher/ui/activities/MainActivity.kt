package com.prinetec.zalithlauncher.ui.activities

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.prinetec.zalithlauncher.clubz.ClubZ
import com.prinetec.zalithlauncher.clubz.ui.ClubZEscena
import com.prinetec.zalithlauncher.clubz.ui.ClubZMarca
import com.prinetec.zalithlauncher.clubz.ui.clubZEsquema
import com.prinetec.zalithlauncher.clubz.ui.clubZTipografia
import com.prinetec.zalithlauncher.ui.screens.content.SettingsPageHost
import com.prinetec.zalithlauncher.ui.theme.LauncherTheme
import com.prinetec.zalithlauncher.viewmodel.ModpackImportViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    private val importador: ModpackImportViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ClubZ.revisar(this, importador)
        setContent {
            // The app theme for everything shown; the Club Z front keeps its own scheme inside it.
            LauncherTheme {
                MaterialTheme(colorScheme = clubZEsquema, typography = clubZTipografia) {
                    Box(Modifier.fillMaxSize()) {
                        ClubZEscena(Modifier.fillMaxSize())
                        ClubZMarca(Modifier.align(Alignment.Center))
                        // Estado de Club Z: texto y progreso, REPARAR y, si hay app nueva, ACTUALIZAR APP.
                        val estado by ClubZ.estado.collectAsState()
                        val apk by ClubZ.apk.collectAsState()
                        Column(Modifier.align(Alignment.BottomCenter).padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(estado.texto)
                            estado.progreso?.let { LinearProgressIndicator(progress = { it }) }
                            Button(onClick = { ClubZ.reparar(this@MainActivity) }) { Text("REPARAR") }
                            apk?.let { Button(onClick = { ClubZ.instalarApk(this@MainActivity) }) { Text("ACTUALIZAR APP") } }
                        }
                    }
                }
                // Botón de ajustes en el frente: abre la página de ajustes encima
                SettingsPageHost()
            }
        }
    }
}
