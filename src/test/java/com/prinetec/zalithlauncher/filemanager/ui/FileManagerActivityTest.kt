package com.prinetec.zalithlauncher.filemanager.ui

import androidx.lifecycle.ViewModelProvider
import com.prinetec.zalithlauncher.AppStartRunner
import com.prinetec.zalithlauncher.ComposeSemantics
import com.prinetec.zalithlauncher.filemanager.viewmodel.FileManagerViewModel
import com.prinetec.zalithlauncher.filemanager.viewmodel.FmInitState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FileManagerActivityTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun opensOnTheGivenFolderAndListsItAndCopiesALongPressedFile() {
        val root = tmp.newFolder(".minecraft").toPath()
        Files.createDirectories(root.resolve("saves"))
        Files.writeString(root.resolve("options.txt"), "fov:70")
        ShadowChoreographer.setPaused(true)
        val ui = ComposeSemantics()
        val intent = FileManagerActivity.createIntent(RuntimeEnvironment.getApplication(), root.toFile())
        val activity = Robolectric.buildActivity(FileManagerActivity::class.java, intent).setup().get()
        val vm = ViewModelProvider(activity)[FileManagerViewModel::class.java]
        val until = System.currentTimeMillis() + 60_000
        while (vm.initState.value != FmInitState.Ready || vm.state.value.loading) {
            check(System.currentTimeMillis() < until) { "not ready: ${vm.initState.value}" }
            AppStartRunner.idle()
        }
        AppStartRunner.idle()
        assertEquals(listOf("saves", "options.txt"), vm.state.value.entries.map { it.name })
        AppStartRunner.screenshot(activity, "file_manager")

        // A long press selects that file alone, which can then be renamed, or copied elsewhere.
        ui.longClick("options.txt")
        assertEquals(setOf(root.resolve("options.txt")), vm.state.value.selected)
        assertTrue(ui.exists("1 selected") && ui.exists("Rename"))
        ui.click("Copy")
        ui.click("saves")
        ui.waitUntil { vm.state.value.rawList?.currentDir == root.resolve("saves") && ui.exists("Paste") }
        ui.click("Paste")
        ui.waitUntil { Files.exists(root.resolve("saves/options.txt")) }
        assertEquals("fov:70", Files.readString(root.resolve("saves/options.txt")))
        ui.close()
    }
}
