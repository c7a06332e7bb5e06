package com.prinetec.zalithlauncher.filemanager.viewmodel

import androidx.lifecycle.SavedStateHandle
import com.prinetec.zalithlauncher.filemanager.ui.FileManagerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class FileManagerViewModelTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /** Runs the main looper until [done] holds; IO work finishes on its own threads meanwhile. */
    private fun awaitState(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 60_000
        while (!done()) {
            check(System.currentTimeMillis() < until) { "timed out" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
    }

    @Test
    fun editTextFileAndSave() {
        val root = tmp.newFolder("game").toPath()
        val file = Files.writeString(root.resolve("options.txt"), "fov:70\n")
        val vm = FileManagerViewModel(
            RuntimeEnvironment.getApplication(),
            SavedStateHandle(mapOf(FileManagerActivity.EXTRA_ROOT_DIR to root.toString())),
        )
        vm.initialize()
        awaitState { vm.initState.value == FmInitState.Ready }
        assertEquals(listOf("options.txt"), vm.state.value.entries.map { it.name })

        vm.editorOpen(file)
        awaitState { vm.state.value.editor?.loading == false }
        assertEquals("fov:70\n", vm.state.value.editor?.text)

        vm.editorUpdate("fov:90\n")
        assertTrue(vm.editorHasDirty())
        vm.editorSave(close = true)
        awaitState { vm.state.value.editor?.closed == true }
        assertFalse(vm.editorHasDirty())
        assertEquals("fov:90\n", Files.readString(file))
    }
}
