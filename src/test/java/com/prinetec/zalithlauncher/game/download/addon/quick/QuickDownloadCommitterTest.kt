package com.prinetec.zalithlauncher.game.download.addon.quick

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class QuickDownloadCommitterTest {
    @get:Rule
    val temp = TemporaryFolder()

    @Test
    fun failedCommitRestoresTheFilesBeforeIt() = runBlocking {
        val mods = temp.newFolder("game", "mods")
        val installed = File(mods, "lib.jar").apply { writeText("old") }
        // A file where the second payload needs a folder makes the commit fail after the first write
        val blocker = File(temp.root, "game/config").apply { writeText("not a folder") }
        val staged = temp.newFolder("staged")
        val newLib = File(staged, "lib.jar").apply { writeText("new") }
        val other = File(staged, "other.jar").apply { writeText("other") }
        val committer = QuickDownloadCommitter(backupDir = temp.newFolder("backups"))

        val error = runCatching {
            committer.commit(
                listOf(
                    QuickInstallPayload(newLib, installed),
                    QuickInstallPayload(other, File(blocker, "other.jar"))
                )
            )
        }.exceptionOrNull()

        assertTrue(error is IOException)
        assertEquals("old", installed.readText())
        assertEquals(listOf("lib.jar"), mods.list()!!.toList())
        assertFalse(committer.recoveryRequired)
    }
}
