/*
 * Checks that an unpacked asset component is re-verified and repaired after a file changes, and
 * that asset manifests are refused when a SHA-1 is malformed or a path leaves the component
 * folder.
 */
package com.prinetec.zalithlauncher.components

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UnpackComponentTaskTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aFileChangedAfterUnpackingNeedsUnpackAndIsCopiedAgain() = runBlocking {
        val task = UnpackComponentTask(app.assets, "jre8", File(app.filesDir, "components/jre8"))
        task.run()
        val release = File(task.outputDir, "release")
        val original = release.readText()
        // The unpacked file is changed on disk behind the task's back.
        release.writeText("JAVA_VERSION=\"1.7\"\n")

        // checkState compares the files on disk, so the edit alone makes the task need unpacking
        // again.
        assertEquals(InstallableItem.State.NEED_UNPACK, task.checkState())
        task.run()
        assertEquals(InstallableItem.State.FINISHED, task.checkState())
        assertEquals(original, release.readText())
    }

    @Test
    fun aManifestWithABadSha1OrAPathOutsideTheFolderIsRefused() {
        // Builds a one-file manifest in which only the path and SHA-1 vary.
        fun manifest(path: String, sha1: String) =
            """{"formatVersion":1,"component":"jna","algorithm":"SHA-1","files":[{"path":"$path","size":1,"sha1":"$sha1"}]}"""
        val sha1 = "0".repeat(40)
        // A relative path with a 40-character hex SHA-1 passes without throwing.
        parseAssetManifest(manifest("lib/a.so", sha1), "jna")
        assertThrows(IllegalArgumentException::class.java) { parseAssetManifest(manifest("lib/a.so", "ABC"), "jna") }
        // Both a parent step and an absolute path escape the folder, and both are refused.
        assertThrows(IllegalArgumentException::class.java) { parseAssetManifest(manifest("../a.so", sha1), "jna") }
        assertThrows(IllegalArgumentException::class.java) { parseAssetManifest(manifest("/a.so", sha1), "jna") }
    }
}
