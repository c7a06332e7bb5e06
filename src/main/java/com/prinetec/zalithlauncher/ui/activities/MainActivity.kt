package com.prinetec.zalithlauncher.ui.activities

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.prinetec.zalithlauncher.clubz.ui.ClubZEscena
import com.prinetec.zalithlauncher.clubz.ui.ClubZMarca
import com.prinetec.zalithlauncher.clubz.ui.clubZEsquema
import com.prinetec.zalithlauncher.clubz.ui.clubZTipografia
import com.prinetec.zalithlauncher.ui.theme.LauncherTheme
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // The app theme for everything shown; the Club Z front keeps its own scheme inside it.
            LauncherTheme {
                MaterialTheme(colorScheme = clubZEsquema, typography = clubZTipografia) {
                    Box(Modifier.fillMaxSize()) {
                        ClubZEscena(Modifier.fillMaxSize())
                        ClubZMarca(Modifier.align(Alignment.Center))
                    }
                }
            }
        }
    }
}
