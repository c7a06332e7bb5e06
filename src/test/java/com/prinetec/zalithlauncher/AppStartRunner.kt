package com.prinetec.zalithlauncher

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import com.prinetec.zalithlauncher.clubz.ClubZ
import com.prinetec.zalithlauncher.clubz.ClubZPack
import com.prinetec.zalithlauncher.clubz.ClubZServer
import com.prinetec.zalithlauncher.setting.LauncherSettings
import com.prinetec.zalithlauncher.ui.screens.splash.SplashOperation
import com.prinetec.zalithlauncher.viewmodel.SplashBackStackViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import stubs.server.GithubContents
import stubs.server.StubServer
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream

/**
 * The app's start: Android would create ZLApplication, then the activity behind the LAUNCHER
 * intent, the splash, which goes on to MainActivity. This runner does the same under Robolectric,
 * lets the app run, and saves a screenshot of each screen it reaches under target/screens/
 * (AppStartScreensRunner goes on from the front to each screen joined to it).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartRunner {
    @Test
    fun startsFromLauncherAndShowsClubZFront() {
        val app = RuntimeEnvironment.getApplication() as ZLApplication
        // A first start: the agreement is not yet accepted and no component is unpacked.
        LauncherSettings.launcherAgreementAccepted.save(false)
        // The outside servers that the app reads by host are answered by the stand-in.
        GithubContents.serve("/repos/ExampleOrg/ExampleRepo/contents/monthly_sponsors.json", File("stubs/data/monthly_sponsors.json"))
        StubServer.start()
        // Club Z's setting points at the stand-in on 127.0.0.1, which serves nothing here: the app
        // still comes up, without connection.
        ClubZServer(kotlin.io.path.createTempDirectory().toFile()).use { server ->
            app.getSharedPreferences("clubz", 0).edit().putString("manifiesto", server.url("clubz.json")).commit()
            lateinit var main: Activity
            val pages = mutableListOf<SplashOperation>()
            assertEquals(ClubZ.Fase.SIN_CONEXION, ClubZPack.esperar { main = launch(app, pages) }.fase)
            // The loading page shows only as long as the start takes to decide, so it may be missed.
            assertEquals(listOf(SplashOperation.Welcome, SplashOperation.Unpacking), pages - SplashOperation.Loading)
            assertTrue(LauncherSettings.launcherAgreementAccepted.value)
            assertTrue(main.javaClass.simpleName == "MainActivity")
            screenshot(main, "main")
            // The sponsors list loads on start, and last month's report opens over the front.
            val deadline = System.currentTimeMillis() + 20_000
            while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < deadline) idle()
            // The first pass lays the dialog out at the screenshot's size; its texts place their
            // colours by where they were laid out, so the second pass is the one kept.
            val dialog = ShadowDialog.getLatestDialog().window!!.decorView
            screenshot(dialog, "sponsors-last-month")
            idle()
            screenshot(dialog, "sponsors-last-month")
        }
        StubServer.stop()
    }

    @Test
    fun secondStartSkipsToMainBecauseTheComponentsVerify() {
        val app = RuntimeEnvironment.getApplication() as ZLApplication
        launch(app)
        val pages = mutableListOf<SplashOperation>()
        launch(app, pages)
        assertEquals(listOf(SplashOperation.Loading), pages)
    }

    companion object {
        /**
         * Starts the app as Android would and goes through the splash (accepting the agreement if
         * it is asked) until MainActivity is up; the splash pages seen are added to [pages] and
         * screenshotted.
         */
        fun launch(app: ZLApplication, pages: MutableList<SplashOperation> = mutableListOf()): Activity {
            // The main activity starts Club Z's update: unless the test set it, Club Z's setting
            // points at a closed port on 127.0.0.1, so that no run calls the address in ClubZ.
            val clubZ = app.getSharedPreferences("clubz", 0)
            if (!clubZ.contains("manifiesto")) clubZ.edit().putString("manifiesto", "http://127.0.0.1:9/clubz.json").commit()
            // A device of the architecture the app is built for.
            ShadowBuild.setSupportedAbis(arrayOf("arm64-v8a"))
            val controller = launchActivity(app)
            val splash = controller.get() as ComponentActivity
            val screens = ViewModelProvider(splash)[SplashBackStackViewModel::class.java].splashScreen
            val limit = System.currentTimeMillis() + 60_000
            while (System.currentTimeMillis() < limit) {
                val page = screens.backStack.last()
                if (pages.lastOrNull() != page) {
                    pages.add(page)
                    // Let the page come in before it is shot.
                    idle()
                    screenshot(splash, "splash_" + page.toString().lowercase())
                    if (page == SplashOperation.Welcome) click(splash, app.getString(R.string.splash_screen_agree))
                }
                check(page != SplashOperation.ArchMismatch) { "The splash says the architecture does not match" }
                val started = shadowOf(splash).nextStartedActivity
                if (started != null) {
                    @Suppress("UNCHECKED_CAST")
                    val type = Class.forName(started.component!!.className) as Class<Activity>
                    val main = Robolectric.buildActivity(type, started).setup().get()
                    // The splash finished itself; its composition goes with it, as on a device.
                    controller.pause().stop().destroy()
                    idle()
                    return main
                }
                // The components are checked and unpacked on the IO dispatcher.
                Thread.sleep(20)
                idle()
            }
            throw AssertionError("The splash did not start the main activity: ${screens.backStack.toList()}, ${ShadowToast.getTextOfLatestToast()}")
        }

        /**
         * Builds the activity behind the LAUNCHER intent.
         */
        fun launchActivity(app: ZLApplication): ActivityController<Activity> {
            // Frames come as the clock advances, so the scene's endless animation lets setup() return.
            ShadowChoreographer.setPaused(true)
            val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
            val info = app.packageManager.queryIntentActivities(intent, 0).single().activityInfo
            intent.setClassName(app, info.name)
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(info.name) as Class<Activity>
            val controller = Robolectric.buildActivity(type, intent).setup()
            idle()
            return controller
        }

        /**
         * Clicks the Compose element of [activity] that shows [text] (or is described by it), through
         * its semantics.
         */
        fun click(activity: Activity, text: String) {
            fun views(view: View): Sequence<View> = sequenceOf(view) +
                ((view as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().flatMap { views(group.getChildAt(it)) } } ?: emptySequence())
            fun nodes(node: SemanticsNode): Sequence<SemanticsNode> = sequenceOf(node) + node.children.asSequence().flatMap { nodes(it) }
            val root = views(activity.window.decorView).filterIsInstance<ViewRootForTest>().first()
            val node = nodes(root.semanticsOwner.rootSemanticsNode).first { node ->
                (node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true ||
                    node.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(text) == true) &&
                    node.config.contains(SemanticsActions.OnClick)
            }
            node.config[SemanticsActions.OnClick].action!!.invoke()
            idle()
        }

        fun idle() {
            repeat(20) {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            }
        }

        fun screenshot(activity: Activity, name: String, width: Int = 1080, height: Int = 720): File =
            screenshot(activity.window.decorView, name, width, height)

        fun screenshot(root: View, name: String, width: Int = 1080, height: Int = 720): File {
            root.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
            )
            root.layout(0, 0, width, height)
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/screens/$name.png").apply { parentFile?.mkdirs() }
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            return file
        }
    }
}
