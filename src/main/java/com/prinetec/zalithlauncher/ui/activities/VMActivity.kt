/*
 * Hosts a game session from its launch to its exit. onCreate prepares a launch session on a
 * coroutine and stores it in the composable operation state. GameScreen then adds a SurfaceView,
 * and the first surfaceChanged starts the game exactly once through onSurfaceReady. Frame-rate
 * reports from the session feed the game ball's history and advance frameVersion. While the
 * magnifier is visible, a change in frameVersion triggers a fresh PixelCopy of the surface. The
 * companion's Mutex is shared by every instance in the process, and a non-zero exit code hands the
 * code and the JVM log to ErrorActivity.
 */
package com.prinetec.zalithlauncher.ui.activities

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import com.prinetec.zalithlauncher.game.version.installed.VersionsManager
import com.prinetec.zalithlauncher.setting.enums.FpsDisplayMode
import com.prinetec.zalithlauncher.ui.control.input.InputMagnifier
import com.prinetec.zalithlauncher.ui.control.input.InputMagnifierState
import com.prinetec.zalithlauncher.ui.screens.game.GameTextSender
import com.prinetec.zalithlauncher.ui.screens.game.elements.DraggableGameBall
import com.prinetec.zalithlauncher.ui.theme.LauncherTheme
import com.prinetec.zalithlauncher.viewmodel.ErrorViewModel
import com.prinetec.zalithlauncher.viewmodel.EventViewModel
import com.prinetec.zalithlauncher.viewmodel.GamepadViewModel
import com.prinetec.zalithlauncher.viewmodel.VMViewModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

/**
 * The game's activity: prepares the launch of the version its intent names, runs the game on its
 * surface and shows the game ball, the keyboard magnifier and the text sender over it. A non-zero
 * exit opens [ErrorActivity] with the code and the log.
 */
class VMActivity : ComponentActivity() {
    /**
     * Each of the four view models is created lazily on first access, using the same store,
     * factory and extras producers built around this activity.
     */
    val vmViewModel: VMViewModel by ViewModelLazy(
        VMViewModel::class, VMActivityStoreProducer(this), VMActivityFactoryProducer(this),
        VMActivityExtrasProducer(null, this)
    )
    val errorViewModel: ErrorViewModel by ViewModelLazy(
        ErrorViewModel::class, VMActivityStoreProducer(this), VMActivityFactoryProducer(this),
        VMActivityExtrasProducer(null, this)
    )
    val eventViewModel: EventViewModel by ViewModelLazy(
        EventViewModel::class, VMActivityStoreProducer(this), VMActivityFactoryProducer(this),
        VMActivityExtrasProducer(null, this)
    )
    val gamepadViewModel: GamepadViewModel by ViewModelLazy(
        GamepadViewModel::class, VMActivityStoreProducer(this), VMActivityFactoryProducer(this),
        VMActivityExtrasProducer(null, this)
    )

    /** Only one launch is prepared at a time, across activities. */
    val vmInitializationMutex: Mutex get() = initializationMutex

    /**
     * Stays None until the session is ready. GameScreen shows the game surface only once this
     * becomes a Layout.
     */
    private var operation by mutableStateOf<VMOperation>(VMOperation.None)
    private var gameFps by mutableStateOf<Int?>(null)
    /**
     * configureSessionCallbacks caps this list at the last 30 non-null readings. The ball's max
     * and min are read from it.
     */
    private val fpsHistory = mutableStateListOf<Int>()
    /**
     * Stays null until the launch session is created, so an exit reported before then passes no
     * log to ErrorActivity.
     */
    private var jvmLogFile: java.io.File? = null
    /** Moves on with each size of the game's surface and each frame report of the session. */
    private var frameVersion by mutableLongStateOf(0L)
    private var surfaceSize by mutableStateOf(IntSize.Zero)
    internal val magnifierState = InputMagnifierState()
    /**
     * Set only by onSurfaceReady and never reset, so later surface resizes do not start a second
     * game.
     */
    private var started = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The game fills the window, and the keyboard's insets reach its screen (the magnifier reads them).
        WindowCompat.setDecorFitsSystemWindows(window, false)
        lifecycleScope.launch {
            // If preparing the launch throws, the error screen opens and this activity finishes
            // without ever setting a Layout.
            val (session, logFile) = runCatching { createLaunchSession() }.getOrElse { error ->
                ErrorActivity.showException(this@VMActivity, error)
                finish()
                return@launch
            }
            jvmLogFile = logFile
            operation = VMOperation.Layout(session)
        }
        setContent {
            LauncherTheme {
                Surface(color = MaterialTheme.colorScheme.background) { GameScreen() }
            }
        }
    }

    @androidx.compose.runtime.Composable
    private fun GameScreen() {
        // Null while operation is None, which keeps the surface out of the layout.
        val layout = operation as? VMOperation.Layout
        // Remembered so the same sender, bound to the activity's lifecycle scope, persists across
        // recompositions.
        val textSender = remember { GameTextSender(lifecycleScope) }
        var surfaceView by remember { mutableStateOf<SurfaceView?>(null) }
        var frame by remember { mutableStateOf<ImageBitmap?>(null) }
        // While the magnifier shows, the game's surface is copied for it each time the frame version moves on.
        LaunchedEffect(magnifierState.isVisible, frameVersion) {
            // Null until the AndroidView factory has created the SurfaceView.
            val view = surfaceView ?: return@LaunchedEffect
            // Skips the copy when the surface has no size yet, because Bitmap.createBitmap rejects
            // a zero width or height.
            if (!magnifierState.isVisible || surfaceSize.width <= 0 || surfaceSize.height <= 0) return@LaunchedEffect
            val bitmap = Bitmap.createBitmap(surfaceSize.width, surfaceSize.height, Bitmap.Config.ARGB_8888)
            // PixelCopy fills the bitmap asynchronously and calls back on the main looper. A
            // failed copy leaves the previous frame in place.
            PixelCopy.request(view, bitmap, { if (it == PixelCopy.SUCCESS) frame = bitmap.asImageBitmap() }, Handler(Looper.getMainLooper()))
        }
        var ballPosition by remember { mutableStateOf(Offset(40f, 40f)) }
        var menuOpened by remember { mutableStateOf(false) }
        var text by remember { mutableStateOf("") }
        Box(Modifier.fillMaxSize()) {
            if (layout != null) {
                // The factory runs once, so the surface callback keeps the layout from the first
                // composition that had one.
                AndroidView(
                    modifier = Modifier.fillMaxSize(),
                    factory = { context ->
                        SurfaceView(context).also { surfaceView = it }.apply {
                            holder.addCallback(object : SurfaceHolder.Callback {
                                override fun surfaceCreated(holder: SurfaceHolder) = Unit
                                override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                                    // Stored for the next PixelCopy, whose bitmap takes this size.
                                    surfaceSize = IntSize(width, height)
                                    // Advancing the version makes the magnifier copy again after a
                                    // resize, even when no frame-rate report has arrived.
                                    frameVersion++
                                    onSurfaceReady(layout, holder.surface, IntSize(width, height))
                                }
                                override fun surfaceDestroyed(holder: SurfaceHolder) = Unit
                            })
                        }
                    }
                )
            }
            // The magnifier accepts input only while the ball's menu is open. It reads the frame
            // and its version through lambdas, so each read happens inside the magnifier rather
            // than here.
            InputMagnifier(
                inputEnabled = menuOpened,
                state = magnifierState,
                frame = { frame },
                frameVersion = { frameVersion }
            )
            // onSavePos does nothing, so a dragged position lasts only as long as this
            // composition's remembered state.
            DraggableGameBall(
                position = ballPosition,
                onPositionChanged = { ballPosition = it },
                onSavePos = {},
                gameFps = { gameFps },
                fpsDisplayMode = FpsDisplayMode.NUMBER,
                fpsHistory = { fpsHistory },
                fpsMax = { fpsHistory.maxOrNull() ?: 0 },
                fpsMin = { fpsHistory.minOrNull() ?: 0 },
                showMemory = true,
                opened = menuOpened,
                onClick = { menuOpened = !menuOpened }
            )
            if (menuOpened) {
                Row(
                    modifier = Modifier.align(Alignment.BottomCenter).padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    TextField(value = text, onValueChange = { text = it })
                    // Sends the typed text as in-game input and then clears the field for the next
                    // line.
                    Button(
                        modifier = Modifier.padding(start = 8.dp),
                        onClick = {
                            textSender.send(GameTextSender.Data(text, inGame = true))
                            text = ""
                        }
                    ) { Text("↵") }
                }
            }
        }
    }

    /** Starts the game once, when its surface first has a size. */
    internal fun onSurfaceReady(layout: VMOperation.Layout, surface: android.view.Surface, size: IntSize) {
        // The first call to reach here wins. The game receives that call's surface and size.
        if (started) return
        started = true
        lifecycleScope.launch { startGame(layout, surface, size) }
    }

    /** Reloads the installed versions, so the intent's version is found as it is on disk now. */
    suspend fun refreshData() {
        // join() suspends until the refresh job completes, so a version lookup made afterwards
        // sees the current disk state.
        VersionsManager.refresh().join()
    }

    /** Feeds the running game's frame rate to the ball. */
    fun configureSessionCallbacks(session: LaunchSession) {
        lifecycleScope.launch {
            // This collect suspends for as long as the flow emits or the lifecycle scope lives.
            // Every report, including null, updates the ball and advances frameVersion.
            session.handler.fps.collect { fps ->
                gameFps = fps
                frameVersion++
                if (fps != null) {
                    fpsHistory += fps
                    // Once the 31st reading is added, the oldest is removed, which keeps a sliding
                    // window of 30 values.
                    if (fpsHistory.size > 30) fpsHistory.removeAt(0)
                }
            }
        }
    }

    /** The game ended: a non-zero code opens the crash screen with the log. */
    fun onLauncherExit(code: Int, isSignal: Boolean) {
        // A zero code just finishes. Any other code, together with its isSignal flag, goes to the
        // crash screen.
        if (code != 0) {
            ErrorActivity.showExitCode(this, code, isSignal, jvmLogFile)
        }
        finish()
    }

    companion object {
        const val EXTRA_VERSION_NAME = "version_name"

        /**
         * Held in the companion, so one lock covers every VMActivity instance in the process.
         */
        private val initializationMutex = Mutex()

        /**
         * Puts the version name under EXTRA_VERSION_NAME, where the launch preparation looks for
         * it.
         */
        fun start(context: Context, versionName: String) {
            context.startActivity(
                Intent(context, VMActivity::class.java).putExtra(EXTRA_VERSION_NAME, versionName)
            )
        }
    }
}
