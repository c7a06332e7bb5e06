/*
 * Runs FileOps pastes and tree copies on a small world folder. It checks byte progress, copy and
 * move, the "a (1)" name used by keepBoth, overwriting, cancelling mid-copy, and refusing to paste
 * a folder into itself. Each FileOps gets its own CoroutineScope, so cancelling one scope stops
 * only its own copy.
 */
package com.prinetec.zalithlauncher.filemanager.logic.ops

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.file.Files
import java.nio.file.Path

@RunWith(RobolectricTestRunner::class)
class FileOpsTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private fun tree(): Path {
        val root = tmp.newFolder("world").toPath()
        Files.createDirectories(root.resolve("region"))
        // 200,000 bytes plus the 5 bytes of "chunk" gives 200,005 bytes in the tree.
        Files.write(root.resolve("level.dat"), ByteArray(200_000) { it.toByte() })
        Files.writeString(root.resolve("region/r.0.0.mca"), "chunk")
        return root
    }

    /**
     * A fresh Job per call, so no operation is tied to another's scope.
     */
    private fun ops() = FileOps(CoroutineScope(Job()))

    @Test
    fun copyAndMoveTreeReportProgress() = runBlocking {
        val src = tree()
        val dest = tmp.newFolder("dest").toPath()
        val bytes = ArrayList<Long>()
        ops().paste(listOf(src), dest, PasteMode.COPY, keepBoth = false, onBytes = { done, _ -> bytes += done })
        assertEquals("chunk", Files.readString(dest.resolve("world/region/r.0.0.mca")))
        // The last value reported is the total number of bytes copied across the tree.
        assertEquals(200_005L, bytes.last())
        assertTrue(Files.exists(src))

        val moved = tmp.newFolder("moved").toPath()
        ops().paste(listOf(src), moved, PasteMode.MOVE, keepBoth = false)
        assertFalse(Files.exists(src))
        // A move carries level.dat across whole and removes the source.
        assertEquals(200_000L, Files.size(moved.resolve("world/level.dat")))
    }

    @Test
    fun cancelStopsCopyAndDropsPartialFile() {
        val src = tree()
        // The target does not exist yet; copyTree creates it.
        val dest = tmp.root.toPath().resolve("copy")
        val scope = CoroutineScope(Job())
        val ops = FileOps(scope)
        try {
            // The first byte report cancels the scope, so copyTree throws CancellationException.
            runBlocking { ops.copyTree(src, dest, onBytes = { scope.cancel() }) }
            throw AssertionError("not cancelled")
        } catch (_: CancellationException) {
        }
        // The partly written level.dat is removed, not left behind.
        assertFalse(Files.exists(dest.resolve("level.dat")))
    }

    @Test
    fun pasteOverExistingNameOverwritesOrKeepsBoth() = runBlocking {
        val src = tmp.newFolder("src").toPath()
        val dest = tmp.newFolder("dest").toPath()
        Files.writeString(src.resolve("a.txt"), "new")
        Files.writeString(dest.resolve("a.txt"), "old")

        // With keepBoth the copy takes the next free name, "a (1).txt", and paste returns it.
        val kept = ops().paste(listOf(src.resolve("a.txt")), dest, PasteMode.COPY, keepBoth = true)
        assertEquals(dest.resolve("a (1).txt"), kept.single())
        assertEquals("old", Files.readString(dest.resolve("a.txt")))
        assertEquals("new", Files.readString(dest.resolve("a (1).txt")))

        // Without keepBoth a move replaces the existing "old" file and removes the source.
        ops().paste(listOf(src.resolve("a.txt")), dest, PasteMode.MOVE, keepBoth = false)
        assertEquals("new", Files.readString(dest.resolve("a.txt")))
        assertFalse(Files.exists(src.resolve("a.txt")))
    }

    /**
     * A target inside the source folder makes paste throw IllegalArgumentException.
     */
    @Test(expected = IllegalArgumentException::class)
    fun pasteFolderIntoItselfIsRefused() {
        val src = tree()
        runBlocking { ops().paste(listOf(src), src.resolve("region"), PasteMode.COPY, keepBoth = true) }
    }
}
