package com.prinetec.zalithlauncher.ui.activities

import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.prinetec.cardgrid.state.rememberCardGridState
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.clubz.ClubZ
import com.prinetec.zalithlauncher.game.version.installed.VersionsManager
import com.prinetec.zalithlauncher.game.version.multiplayer.ServerPingResult
import com.prinetec.zalithlauncher.clubz.ui.ClubZEscena
import com.prinetec.zalithlauncher.clubz.ui.ClubZMarca
import com.prinetec.zalithlauncher.clubz.ui.EstadoServidor
import com.prinetec.zalithlauncher.clubz.ui.pingResolvedServer
import com.prinetec.zalithlauncher.clubz.ui.clubZEsquema
import com.prinetec.zalithlauncher.clubz.ui.clubZTipografia
import com.prinetec.zalithlauncher.filemanager.ui.FileManagerActivity
import com.prinetec.zalithlauncher.setting.LauncherSettings
import com.prinetec.zalithlauncher.setting.MiscSettings
import com.prinetec.zalithlauncher.ui.screens.content.AccountManageScreen
import com.prinetec.zalithlauncher.ui.screens.content.DownloadScreen
import com.prinetec.zalithlauncher.ui.screens.content.SettingsPageHost
import com.prinetec.zalithlauncher.ui.screens.content.currentAccountRow
import com.prinetec.zalithlauncher.ui.screens.content.launchGameIcon
import com.prinetec.zalithlauncher.ui.screens.content.linearProgressBar
import com.prinetec.zalithlauncher.ui.screens.content.elements.LauncherBackground
import com.prinetec.zalithlauncher.ui.guide.MainGuideHost
import com.prinetec.zalithlauncher.ui.screens.content.home.HomeGrid
import com.prinetec.zalithlauncher.ui.theme.LauncherTheme
import com.prinetec.zalithlauncher.viewmodel.AccountManageViewModel
import com.prinetec.zalithlauncher.viewmodel.BackgroundViewModel
import com.prinetec.zalithlauncher.viewmodel.EventViewModel
import com.prinetec.zalithlauncher.viewmodel.LocalBackgroundViewModel
import com.prinetec.zalithlauncher.viewmodel.ModpackImportViewModel
import com.prinetec.zalithlauncher.viewmodel.SponsorsDialog
import com.prinetec.zalithlauncher.viewmodel.SponsorsViewModel
import com.prinetec.zalithlauncher.viewmodel.backgroundVisible
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.lifecycle.withCreationCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.withIndex
import kotlinx.coroutines.withContext

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    private val importador: ModpackImportViewModel by viewModels()
    private val backgroundViewModel: BackgroundViewModel by viewModels()
    private val sponsorsViewModel: SponsorsViewModel by viewModels()
    private val eventViewModel: EventViewModel by viewModels()
    // Assisted: Hilt's factory creates it through AccountManageViewModel.Factory.
    private val accountManageViewModel: AccountManageViewModel by viewModels(extrasProducer = {
        defaultViewModelCreationExtras.withCreationCallback<AccountManageViewModel.Factory> { it.create(eventViewModel) }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ClubZ.revisar(this, importador)
        // Once per start, not again after a configuration change.
        if (savedInstanceState == null) sponsorsViewModel.loadOnStart(MiscSettings.showSponsorship.value)
        setContent {
            CompositionLocalProvider(LocalBackgroundViewModel provides backgroundViewModel) {
                // The app theme for everything shown; the Club Z front keeps its own scheme inside it.
                LauncherTheme {
                    // The download page opens over the front and closes with back.
                    var descargas by remember { mutableStateOf(false) }
                    var accounts by remember { mutableStateOf(false) }
                    MaterialTheme(colorScheme = clubZEsquema, typography = clubZTipografia) {
                        Box(Modifier.fillMaxSize()) {
                            // The custom background, when one is set, shows through the scene as
                            // far as the background opacity lets it.
                            LauncherBackground(backgroundViewModel, Modifier.fillMaxSize())
                            val sceneAlpha = if (backgroundVisible()) LauncherSettings.launcherBackgroundOpacity.state / 100f else 1f
                            ClubZEscena(Modifier.fillMaxSize().alpha(sceneAlpha))
                            ClubZMarca(Modifier.align(Alignment.Center))
                            // Home grid of version and server cards under the main guide, between the account row and the Club Z status.
                            var alturaEstado by remember { mutableIntStateOf(0) }
                            MainGuideHost(Modifier.padding(top = 72.dp, bottom = with(LocalDensity.current) { alturaEstado.toDp() })) {
                                HomeGrid(rememberCardGridState(), isVisible = true)
                            }
                            // Estado de Club Z: texto y progreso, REPARAR y, si hay app nueva, ACTUALIZAR APP.
                            val estado by ClubZ.estado.collectAsState()
                            val apk by ClubZ.apk.collectAsState()
                            // El servidor de Club Z se consulta al abrir el frente y cada vez que ClubZ termina.
                            var servidor by remember { mutableStateOf<EstadoServidor?>(null) }
                            LaunchedEffect(Unit) {
                                ClubZ.estado.map { it.fase in fasesFinales }.distinctUntilChanged().withIndex()
                                    .collectLatest { (i, terminado) -> if (i == 0 || terminado) servidor = consultarServidor() }
                            }
                            Column(
                                Modifier.align(Alignment.BottomCenter).padding(16.dp).onSizeChanged { alturaEstado = it.height },
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text(estado.texto, color = MaterialTheme.colorScheme.onBackground)
                                servidor?.let { s ->
                                    if (s.enLinea) Text("Servidor en línea: ${s.jugadores}/${s.maximo} jugadores · ${s.ping} ms", color = MaterialTheme.colorScheme.primary)
                                    else Text("Servidor fuera de línea", color = MaterialTheme.colorScheme.onBackground)
                                }
                                if (estado.progreso != null) linearProgressBar()
                                // JUGAR: once Club Z is ready (or offline with the version installed), the current version starts.
                                val version by VersionsManager.currentVersion.collectAsState()
                                if (estado.fase == ClubZ.Fase.LISTO || estado.fase == ClubZ.Fase.SIN_CONEXION) version?.let { v ->
                                    Button(onClick = { VMActivity.start(this@MainActivity, v.getVersionName()) }) { launchGameIcon(); Text("JUGAR") }
                                }
                                Button(onClick = { ClubZ.reparar(this@MainActivity) }) { Text("REPARAR") }
                                apk?.let { Button(onClick = { ClubZ.instalarApk(this@MainActivity) }) { Text("ACTUALIZAR APP") } }
                                Button(onClick = { descargas = true }) { Text("DESCARGAS") }
                                // The file manager opens on the game folder.
                                Button(onClick = {
                                    startActivity(FileManagerActivity.createIntent(this@MainActivity, VersionsManager.versionsHome().parentFile!!))
                                }) { Text("ARCHIVOS") }
                            }
                            TextButton(
                                onClick = sponsorsViewModel::openDialog,
                                modifier = Modifier.align(Alignment.BottomEnd).padding(12.dp)
                            ) {
                                Text(stringResource(R.string.about_sponsors_title))
                            }
                            // The current account; a click opens account management over the front.
                            Column(Modifier.align(Alignment.TopStart).padding(16.dp).width(240.dp).clickable { accounts = true }) {
                                currentAccountRow()
                            }
                            if (accounts) {
                                BackHandler { accounts = false }
                                Surface(Modifier.fillMaxSize()) {
                                    AccountManageScreen(accountManageViewModel, backToMainScreen = { accounts = false })
                                }
                            }
                        }
                    }
                    // Botón de ajustes en el frente: abre la página de ajustes encima
                    if (!accounts) SettingsPageHost()
                    SponsorsDialog(sponsorsViewModel, onSupportClick = sponsorsViewModel::openDialog)
                    if (descargas) DownloadScreen(onBack = { descargas = false })
                }
            }
        }
    }
}

/** Fases en las que ClubZ terminó de revisar. */
private val fasesFinales = setOf(ClubZ.Fase.LISTO, ClubZ.Fase.SIN_CONEXION, ClubZ.Fase.ERROR)

/**
 * Consulta el servidor con el que está configurada la versión Club Z (`host:puerto`, el puerto por
 * omisión el del juego); null mientras la versión no tiene servidor.
 */
private suspend fun consultarServidor(): EstadoServidor? {
    val direccion = VersionsManager.versions.value.firstOrNull { it.versionName == ClubZ.VERSION }
        ?.versionConfig?.serverIp?.takeIf { it.isNotBlank() } ?: return null
    val resultado = withContext(Dispatchers.IO) {
        runCatching { pingResolvedServer(direccion.substringBeforeLast(':'), direccion.substringAfterLast(':', "25565").toInt()) }
            .getOrElse { ServerPingResult.Failed(it) }
    }
    return when (resultado) {
        is ServerPingResult.Online -> EstadoServidor(true, resultado.status.players.online, resultado.status.players.max, resultado.pingMs)
        is ServerPingResult.Failed -> EstadoServidor(false)
    }
}
