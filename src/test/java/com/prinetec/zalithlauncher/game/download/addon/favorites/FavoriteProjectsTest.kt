package com.prinetec.zalithlauncher.game.download.addon.favorites

import com.prinetec.zalithlauncher.game.download.addon.platform.Platform
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformClasses
import com.prinetec.zalithlauncher.game.download.addon.platform.modrinth.ModrinthSearchResult
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FavoriteProjectsTest {
    @Test
    fun savedFavoriteIsListedAfterARestart() = runBlocking {
        val hit = ModrinthSearchResult.ModrinthProject(
            projectId = "AANobbMI",
            projectType = "mod",
            slug = "sodium",
            title = "Sodium",
            description = "Rendering engine",
            downloads = 42
        )
        saveSearchFavorite(hit, PlatformClasses.MOD)
        // Reopens the stores from their files, as a new start of the app does
        MMKV.initialize(RuntimeEnvironment.getApplication())

        val entry = readAllFavorites()[FavoriteKey(Platform.MODRINTH, "AANobbMI")]!!
        assertEquals("Sodium", entry.project.title)
        assertEquals(PlatformClasses.MOD, entry.project.classes)
        assertEquals(42L, entry.project.downloadCount)
    }
}
