/*
 * Builds a version folder on disk, then renames, copies and deletes it through VersionsManager,
 * checking the files, the current version and the listener calls. Each change is followed by
 * waitForRefresh before versions is read, so the list reflects the disk. A folder under
 * versionsHome with a JSON named after it is what the refresh picks up as a version.
 */
package com.prinetec.zalithlauncher.game.version.installed

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VersionsManagerTest {
    /**
     * single fails if no version or more than one has the name.
     */
    private fun version(name: String) = VersionsManager.versions.value.single { it.versionName == name }

    @Test
    fun renameCopyAndDeleteOnDiskTellTheListeners() = runBlocking {
        val home = VersionsManager.versionsHome()
        File(home, "A/mods").mkdirs()
        // The JSON carries the folder's name; after the rename it is expected as B/B.json.
        File(home, "A/A.json").writeText("{}")
        File(home, "A/mods/m.jar").writeText("m")
        VersionsManager.refresh().join()
        VersionsManager.saveCurrentVersion("A")
        // told counts listener calls over the whole test and must reach 4 by the end.
        var told = 0
        val listener: suspend () -> Unit = { told++ }
        VersionsManager.registerListener(listener)

        VersionsManager.renameVersion(version("A"), "B")
        VersionsManager.waitForRefresh()
        assertTrue(File(home, "B/B.json").isFile)
        assertFalse(File(home, "A").exists())
        assertEquals("B", VersionsManager.currentVersion.value?.versionName)

        // copyAll = false leaves out the mods folder, so C has no mods while D gets m.jar.
        VersionsManager.copyVersion(version("B"), "C", copyAll = false)
        VersionsManager.copyVersion(version("B"), "D", copyAll = true)
        VersionsManager.waitForRefresh()
        assertTrue(File(home, "C/C.json").isFile)
        assertFalse(File(home, "C/mods").exists())
        assertTrue(File(home, "D/mods/m.jar").isFile)
        // A copy to a name that already exists throws instead of overwriting C.
        assertThrows(FileAlreadyExistsException::class.java) { VersionsManager.copyVersion(version("B"), "C", false) }

        VersionsManager.deleteVersion(version("B"))
        VersionsManager.waitForRefresh()
        assertEquals(listOf("C", "D"), VersionsManager.versions.value.map { it.versionName })
        // Deleting the current version B leaves C, first in the remaining list, as current.
        assertEquals("C", VersionsManager.currentVersion.value?.versionName)
        assertEquals(4, told)
        VersionsManager.unregisterListener(listener)
    }
}
