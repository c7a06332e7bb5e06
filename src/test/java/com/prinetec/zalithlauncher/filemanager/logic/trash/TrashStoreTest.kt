/*
 * Tests the trash store in fresh temporary folders: one test trashes a folder and a file, restores
 * the folder beside a newly made one of the same name, and purges the file; the other deletes an
 * item's record under info/ and checks that its leftover payload is listed as corrupted and that
 * clear() removes it.
 */
package com.prinetec.zalithlauncher.filemanager.logic.trash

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

@RunWith(RobolectricTestRunner::class)
class TrashStoreTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun deleteToTrashRestoreAndPurge() = runBlocking {
        val store = TrashStore(tmp.newFolder("trash").toPath())
        val dir = tmp.newFolder("game").toPath()
        val mods = Files.createDirectories(dir.resolve("mods"))
        Files.writeString(mods.resolve("a.jar"), "jar")
        val log = Files.writeString(dir.resolve("latest.log"), "log")

        val trashedMods = store.moveToTrash(mods)
        store.moveToTrash(log)
        assertFalse(Files.exists(mods))
        assertEquals(setOf("mods", "latest.log"), store.list().map { it.name }.toSet())
        // The folder's size is the bytes of its one file: "jar" is 3 bytes.
        assertEquals(3L, trashedMods.size)

        // A new folder took the name meanwhile, so the restored one lands beside it.
        Files.createDirectories(mods)
        val restored = store.restore(trashedMods)
        assertEquals(dir.resolve("mods (1)"), restored)
        assertEquals("jar", Files.readString(restored.resolve("a.jar")))

        // After the restore, only latest.log is left to purge.
        store.purge(store.list().single())
        assertTrue(store.list().isEmpty())
        assertFalse(Files.exists(log))
    }

    @Test
    fun payloadWithoutRecordIsListedAsCorrupted() = runBlocking {
        val root = tmp.newFolder("trash").toPath()
        val store = TrashStore(root)
        val item = store.moveToTrash(Files.writeString(tmp.root.toPath().resolve("x.txt"), "x"))
        // The payload stays in the trash; only its JSON record goes.
        Files.delete(root.resolve("info/${item.id}.json"))
        assertTrue(store.list().single().corrupted)
        store.clear()
        assertTrue(store.list().isEmpty())
    }
}
