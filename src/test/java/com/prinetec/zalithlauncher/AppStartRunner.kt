package com.prinetec.zalithlauncher

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.prinetec.zalithlauncher.clubz.ClubZ
import com.prinetec.zalithlauncher.clubz.ClubZPack
import com.prinetec.zalithlauncher.clubz.ClubZServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import stubs.server.GithubContents
import stubs.server.StubServer
import java.io.File
import java.io.FileOutputStream

/**
 * The app's start: Android would create ZLApplication, then the activity behind the LAUNCHER
 * intent. This runner does the same under Robolectric, lets the app run, and saves a screenshot
 * of each screen it reaches under target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartRunner {
    @Test
    fun startsFromLauncherAndShowsClubZFront() {
        val app = RuntimeEnvironment.getApplication() as ZLApplication
        // Club Z's setting points at the stand-in on 127.0.0.1, which serves nothing here: the app
        // still comes up, without connection.
        // The outside servers that the app reads by host are answered by the stand-in.
        GithubContents.serve("/repos/ExampleOrg/ExampleRepo/contents/monthly_sponsors.json", File("stubs/data/monthly_sponsors.json"))
        StubServer.start()
        ClubZServer(kotlin.io.path.createTempDirectory().toFile()).use { server ->
            app.getSharedPreferences("clubz", 0).edit().putString("manifiesto", server.url("clubz.json")).commit()
            lateinit var main: Activity
            assertEquals(ClubZ.Fase.SIN_CONEXION, ClubZPack.esperar { main = launch(app) }.fase)
            assertTrue(main.javaClass.simpleName == "MainActivity")
            screenshot(main, "main")
            // The sponsors list loads on start, and last month's report opens over the front.
            val deadline = System.currentTimeMillis() + 20_000
            while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < deadline) idle()
            screenshot(ShadowDialog.getLatestDialog().window!!.decorView, "sponsors-last-month")
        }
        StubServer.stop()
    }

    companion object {
        fun launch(app: ZLApplication): Activity {
            // The main activity starts Club Z's update: unless the test set it, Club Z's setting
            // points at a closed port on 127.0.0.1, so that no run calls the address in ClubZ.
            val clubZ = app.getSharedPreferences("clubz", 0)
            if (!clubZ.contains("manifiesto")) clubZ.edit().putString("manifiesto", "http://127.0.0.1:9/clubz.json").commit()
            // Frames come as the clock advances, so the scene's endless animation lets setup() return.
            ShadowChoreographer.setPaused(true)
            val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
            val info = app.packageManager.queryIntentActivities(intent, 0).single().activityInfo
            intent.setClassName(app, info.name)
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(info.name) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            idle()
            return activity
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
