package com.prinetec.zalithlauncher

import android.app.Activity
import android.content.Intent
import android.graphics.SurfaceTexture
import android.os.SystemClock
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceView
import androidx.activity.ComponentActivity
import androidx.compose.ui.geometry.Offset
import com.prinetec.zalithlauncher.AppStartRunner.Companion.click
import com.prinetec.zalithlauncher.AppStartRunner.Companion.idle
import com.prinetec.zalithlauncher.AppStartRunner.Companion.launch
import com.prinetec.zalithlauncher.AppStartRunner.Companion.screenshot
import com.prinetec.zalithlauncher.game.account.AccountsManager
import com.prinetec.zalithlauncher.game.account.localAccount
import com.prinetec.zalithlauncher.game.standin.GameStandIn
import com.prinetec.zalithlauncher.game.version.installed.VersionsManager
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSurfaceView
import java.io.File

/**
 * The app's start as AppStartRunner makes it, going on from the front to each screen joined to it
 * (the home grid's edit bar, accounts, settings, the control editor, the download categories, the
 * file manager, the game and its crash screen) and saving a
 * screenshot of each under target/screens/. A class of its own: Compose keeps main-thread state
 * between the tests of one class.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The window has the screenshots' size, so that touches land where the screenshots show things.
@Config(qualifiers = "w1080dp-h720dp")
class AppStartScreensRunner {
    @Test
    fun reachesEachScreenJoinedToTheFront() {
        val app = RuntimeEnvironment.getApplication() as ZLApplication
        val ui = ComposeSemantics()
        // A current account and an installed version, so that the account row and the play action show.
        runBlocking {
            AccountsManager.waitForLoad()
            localAccount("Steve").let { AccountsManager.suspendSaveAccount(it); AccountsManager.setCurrentAccount(it) }
            File(VersionsManager.versionsHome(), "Z").apply { mkdirs() }.resolve("Z.json").writeText("{}")
            VersionsManager.refresh().join()
        }
        val main = launch(app) as ComponentActivity
        fun back() = main.onBackPressedDispatcher.onBackPressed().also { idle() }
        fun started(name: String, from: Activity = main): Activity {
            lateinit var intent: Intent
            awaitMainLooper { shadowOf(from).nextStartedActivity?.also { intent = it } != null }
            @Suppress("UNCHECKED_CAST")
            val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            idle()
            screenshot(activity, name)
            return activity
        }
        try {
            ui.waitUntil { ui.exists("Steve") }
            // The first start's guide goes on with a tap on its scrim, away from its texts, through
            // its two steps; then a long press on the version's card shows the grid's edit bar,
            // above the Club Z status.
            val window = main.window.decorView
            repeat(2) {
                val blank = Offset(window.width * 0.9f, window.height * 0.5f)
                val down = SystemClock.uptimeMillis()
                window.touch(down, MotionEvent.ACTION_DOWN, blank); window.touch(down, MotionEvent.ACTION_UP, blank); idle()
            }
            val card = ui.find("Z")!!.boundsInWindow.center
            val down = SystemClock.uptimeMillis()
            window.touch(down, MotionEvent.ACTION_DOWN, card)
            ui.waitUntil { ui.exists(app.getString(R.string.servers_list_add_server)) }
            window.touch(down, MotionEvent.ACTION_UP, card)
            idle()
            screenshot(main, "main_edit_bar")
            click(main, app.getString(R.string.generic_done))

            click(main, "Steve")
            screenshot(main, "accounts")
            ui.waitUntil { ui.exists(app.getString(R.string.generic_back)) }
            back()

            click(main, app.getString(R.string.generic_setting))
            ui.waitUntil { ui.exists("MobileGlues") }
            screenshot(main, "settings_renderer")
            click(main, app.getString(R.string.settings_tab_launcher))
            screenshot(main, "settings_launcher")
            click(main, app.getString(R.string.settings_tab_control))
            started("control_editor")
            back()

            click(main, "DESCARGAS")
            screenshot(main, "downloads")
            click(main, app.getString(R.string.download_category_resource_pack))
            screenshot(main, "downloads_resource_packs")
            click(main, app.getString(R.string.download_category_by_id))
            screenshot(main, "downloads_by_id")
            back()

            click(main, "ARCHIVOS")
            started("file_manager")

            click(main, "JUGAR")
            val game = started("game")
            // The game runs on its surface; its crash exit comes back through the error screen.
            awaitMainLooper { game.window.decorView.findView(SurfaceView::class.java) != null }
            val holder = object : ShadowSurfaceView.FakeSurfaceHolder() {
                override fun getSurface() = Surface(SurfaceTexture(false))
            }
            shadowOf(game.window.decorView.findView(SurfaceView::class.java)).fakeSurfaceHolder.callbacks
                .forEach { it.surfaceChanged(holder, 0, 800, 480) }
            ui.waitUntil { ui.texts().any { it.startsWith("FPS: ") } }
            screenshot(game, "game")
            GameStandIn.quit(1)
            started("crash", game)
        } finally {
            ui.close()
        }
    }
}
