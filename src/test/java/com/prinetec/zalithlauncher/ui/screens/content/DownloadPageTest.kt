/*
 * Drives the download page of the launched app through its semantics tree. It seeds a CurseForge
 * project and version in the catalog fixture, launches the app with AppStartRunner, and looks up
 * nodes by polling frames until one matches. The handler for api.curseforge.com holds the first
 * search until the test has submitted a second one, so the first search is overtaken. The test
 * then expects only Sodium to be shown and nothing logged under SearchAddonList. After that, a
 * lookup by ID of project 1001 must show its version 5001.
 */
package com.prinetec.zalithlauncher.ui.screens.content

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.prinetec.zalithlauncher.AppStartRunner
import com.prinetec.zalithlauncher.ZLApplication
import com.prinetec.zalithlauncher.game.download.addon.AddonCatalogRule
import com.prinetec.zalithlauncher.game.download.addon.CatalogFixture
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import stubs.server.AddonCatalog
import stubs.server.StubServer
import stubs.server.respond
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The download page, reached from the main front, over the platforms' stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DownloadPageTest {
    @get:Rule
    val temp = TemporaryFolder()

    @get:Rule
    val catalog = AddonCatalogRule()


    /**
     * Searches the view tree depth-first for the first view that is a Compose root, and returns
     * null if there is none.
     */
    private fun View.composeRoot(): ViewRootForTest? = this as? ViewRootForTest
        ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).composeRoot() } }

    /**
     * A node's text values and content descriptions together, so a node can match on either.
     */
    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** Lays out and draws the window at a tablet's size, as a frame would, so lists compose their items. */
    private fun Activity.frame() = window.decorView.run {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 720)
        draw(Canvas(Bitmap.createBitmap(1080, 720, Bitmap.Config.ARGB_8888)))
    }

    /** The first node [matching], waiting for one to appear. */
    private fun Activity.node(what: String, matching: (SemanticsNode) -> Boolean = { node -> what in node.texts() }): SemanticsNode {
        // After 60 s of real time, check throws an IllegalStateException that names what was
        // awaited.
        val deadline = System.currentTimeMillis() + 60_000
        while (true) {
            // Each pass runs pending app work and then lays out and draws the window, so lazy
            // lists compose new items before the tree is read.
            AppStartRunner.idle()
            frame()
            // With merging enabled, a clickable node carries the texts of its children, so a
            // button is found by its label.
            window.decorView.composeRoot()!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
                .firstOrNull(matching)
                ?.let { return it }
            check(System.currentTimeMillis() < deadline) { "$what did not appear" }
            Thread.sleep(50)
        }
    }

    private fun Activity.click(text: String) {
        // Invokes the OnClick semantics action directly, without touch events. It throws if the
        // node has no click action.
        node(text).config[SemanticsActions.OnClick].action!!.invoke()
        AppStartRunner.idle()
    }

    @Test
    fun modsAreFoundPastAReplacedSearchAndAProjectOpensFromItsId() {
        CatalogFixture.project(AddonCatalog.CURSEFORGE, "1001", "Sodium")
        CatalogFixture.version(AddonCatalog.CURSEFORGE, "5001", "1001", temp.root, "sodium.jar")
        val asked = CountDownLatch(1)
        val replaced = CountDownLatch(1)
        // CurseForge holds its answer to the first search until a newer search has been started
        StubServer.handle("api.curseforge.com") { exchange ->
            asked.countDown()
            // Waits at most 60 s. After that the handler answers from AddonCatalog with an empty
            // query map and an empty body.
            replaced.await(60, TimeUnit.SECONDS)
            val reply = AddonCatalog.answer("api.curseforge.com", exchange.requestMethod, exchange.requestURI.path, emptyMap(), "")
            exchange.respond(reply.status, reply.body.decodeToString())
        }
        val main = AppStartRunner.launch(RuntimeEnvironment.getApplication() as ZLApplication)

        main.click("DESCARGAS")
        // The first search must already be in flight before the second one starts, or nothing
        // would be overtaken.
        check(asked.await(60, TimeUnit.SECONDS)) { "The first search did not reach CurseForge" }
        val search = main.node("the search field") { SemanticsActions.SetText in it.config }
        search.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Sodium"))
        main.click("Search")
        // Released only after the second search was submitted, so the first reply arrives after
        // its search was replaced.
        replaced.countDown()
        val failure = "Failed to get search results"
        // Waits for either outcome, so a failure shows as a failed assertion rather than a
        // timeout.
        val shown = main.node("Sodium or the failure") { node -> node.texts().any { it == "Sodium" || it == failure } }
        // Keeping only the two candidate texts must leave exactly Sodium. If the failure text were
        // also present, the list would differ.
        assertEquals(listOf("Sodium"), shown.texts().filter { it == "Sodium" || it == failure })
        // The replaced search ended as cancelled, not as a failed search
        assertEquals(emptyList<ShadowLog.LogItem>(), ShadowLog.getLogsForTag("SearchAddonList"))
        AppStartRunner.screenshot(main, "download_mods")
        AddonCatalog.install()

        main.click("By ID")
        main.click("CurseForge")
        val field = main.node("the ID field") { SemanticsActions.SetText in it.config }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("1001"))
        main.click("Search")
        // The project's page lists its version
        main.node("1001 5001")
        AppStartRunner.screenshot(main, "download_by_id")
    }
}
