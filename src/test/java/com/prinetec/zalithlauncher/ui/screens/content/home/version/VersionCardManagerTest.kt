package com.prinetec.zalithlauncher.ui.screens.content.home.version

import com.prinetec.zalithlauncher.game.version.installed.VersionsManager
import com.prinetec.zalithlauncher.ui.screens.content.versions.RenameVersionAction
import com.prinetec.zalithlauncher.ui.screens.content.versions.VersionsOperation
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VersionCardManagerTest {
    private fun version(name: String) = VersionsManager.versions.value.single { it.versionName == name }

    /** The cards once they are for [names] (in any order), each resolved to an installed version. */
    private suspend fun awaitCards(vararg names: String) = withTimeout(10_000) {
        VersionCardManager.cards.first { cards ->
            cards.map { it.record.versionName }.sorted() == names.sorted() && cards.all { it.version != null }
        }
    }

    @Test
    fun cardsFollowVersionsThroughRenameDeleteAndRemoval() = runBlocking {
        listOf("A", "B").forEach { File(VersionsManager.versionsHome(), it).mkdirs() }
        VersionsManager.refresh().join()
        val a = awaitCards("A", "B").single { it.record.versionName == "A" }

        // The renamed version keeps its card, and so the card's place.
        RenameVersionAction(VersionsOperation.Rename(version("A")), "C")()
        assertEquals(a.id, awaitCards("B", "C").single { it.record.versionName == "C" }.id)

        VersionsManager.deleteVersion(version("B"))
        val card = awaitCards("C").single()

        // A card the user removed does not come back on the next scan.
        VersionCardManager.removeCard(card.id)
        withTimeout(10_000) { VersionCardManager.cards.first { it.isEmpty() } }
        VersionsManager.refresh().join()
        assertEquals(emptyList<VersionCardState>(), VersionCardManager.cards.value)
    }
}
