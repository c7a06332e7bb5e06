/*
 * Checks that QuickDownloadInFlight reserves each item's destination path while a download holds
 * it. acquire returns a handle whose items are what still needs downloading, and release frees the
 * path. The test needs this order: acquire, the conflicting acquires, release, then acquire again.
 */
package com.prinetec.zalithlauncher.game.download.addon.quick

import com.prinetec.zalithlauncher.game.download.addon.platform.Platform
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformClasses
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QuickInFlightTest {
    @get:Rule
    val temp = TemporaryFolder()

    /**
     * Each item is a Modrinth mod bound for the mods location of one game rooted in the temp
     * folder, so two items with the same fileName aim at the same path; versionId changes only the
     * key and the resolved version.
     */
    private fun item(versionId: String, fileName: String): QuickDownloadItem {
        val game = QuickGameTarget("game", "1.20.1-fabric", "1.20.1", listOf("Fabric"), temp.root)
        return QuickDownloadItem(
            key = QuickItemKey(Platform.MODRINTH, "lib", versionId, PlatformClasses.MOD),
            projectTitle = "Lib",
            file = QuickResolvedFile(versionId, "Lib $versionId", fileName, "https://cdn.modrinth.com/$fileName", null, 3),
            targets = listOf(game.installTo(PlatformClasses.MOD))
        )
    }

    @Test
    fun secondDownloadToTheSamePlaceIsRefusedWhileTheFirstRuns() {
        val first = QuickDownloadInFlight.acquire(listOf(item("v1", "lib.jar")))
        // Releasing in finally keeps a failed assertion from leaving the path held, since acquire
        // is called on QuickDownloadInFlight itself and its hold would otherwise refuse the
        // acquire after the block.
        try {
            // The same file is skipped; another file bound for the same path fails outright
            val again = QuickDownloadInFlight.acquire(listOf(item("v1", "lib.jar")))
            assertTrue(again.items.isEmpty())
            assertEquals(1, again.skippedTargets)
            assertThrows(QuickPlanningException::class.java) {
                QuickDownloadInFlight.acquire(listOf(item("v2", "lib.jar")))
            }
        } finally {
            first.release()
        }
        // The v2 item that was refused a moment ago is now accepted, so the hold ended with the
        // first handle.
        val afterwards = QuickDownloadInFlight.acquire(listOf(item("v2", "lib.jar")))
        assertEquals(1, afterwards.items.size)
        afterwards.release()
    }
}
