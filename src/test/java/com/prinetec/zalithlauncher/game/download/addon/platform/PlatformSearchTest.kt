package com.prinetec.zalithlauncher.game.download.addon.platform

import com.prinetec.zalithlauncher.game.download.addon.AddonCatalogRule
import com.prinetec.zalithlauncher.game.download.addon.CatalogFixture
import com.prinetec.zalithlauncher.game.download.addon.platform.curseforge.CurseForgeSearcher
import com.prinetec.zalithlauncher.game.download.addon.platform.modrinth.ModrinthSearcher
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.AddonCatalog

@RunWith(RobolectricTestRunner::class)
class PlatformSearchTest {
    @get:Rule
    val temp = TemporaryFolder()

    @get:Rule
    val catalog = AddonCatalogRule()


    @Test
    fun searchModsAndOpenAProject() = runBlocking {
        CatalogFixture.project(AddonCatalog.MODRINTH, "sodium01", "Sodium")
        CatalogFixture.project(AddonCatalog.MODRINTH, "sodiumrp", "Sodium Textures", type = "resourcepack")
        CatalogFixture.project(AddonCatalog.MODRINTH, "oldsod01", "Sodium Legacy")
        CatalogFixture.version(AddonCatalog.MODRINTH, "v1", "sodium01", temp.root, "sodium.jar")
        CatalogFixture.version(AddonCatalog.MODRINTH, "v2", "sodiumrp", temp.root, "tex.zip", loaders = listOf("minecraft"))
        CatalogFixture.version(AddonCatalog.MODRINTH, "v3", "oldsod01", temp.root, "old.jar", gameVersions = listOf("1.16.5"))

        // Only mods for the game version asked are found
        val page = ModrinthSearcher()
            .searchAddons("sodium", PlatformSearchFilter(gameVersion = "1.20.1", modloader = "Fabric"), PlatformClasses.MOD)
            .getAddonPage(PlatformClasses.MOD)
        assertEquals(listOf("sodium01"), page.result.map { it.first.platformId() })
        assertEquals(1, page.totalCount)
        assertTrue(page.isLastPage)

        val project = Platform.MODRINTH.getProject("sodium01").first()
        assertEquals("Sodium", project.platformTitle())
        assertEquals(PlatformClasses.MOD, project.platformClasses(PlatformClasses.RESOURCE_PACK))
        assertEquals(listOf("v1"), Platform.MODRINTH.getVersionList("sodium01").first().map { it.platformId() })
    }

    @Test
    fun resourcePacksArePagedOnCurseForge() = runBlocking {
        (1..3).forEach { CatalogFixture.project(AddonCatalog.CURSEFORGE, "10$it", "Pack $it", type = "resourcepack", downloads = it.toLong()) }
        (1..3).forEach { CatalogFixture.version(AddonCatalog.CURSEFORGE, "200$it", "10$it", temp.root, "pack$it.zip", loaders = emptyList()) }
        CatalogFixture.project(AddonCatalog.CURSEFORGE, "104", "Pack mod")
        CatalogFixture.version(AddonCatalog.CURSEFORGE, "2004", "104", temp.root, "packmod.jar")

        val filter = PlatformSearchFilter(sortField = PlatformSortField.TOTAL_DOWNLOADS, index = 2, limit = 2)
        val page = CurseForgeSearcher().searchAddons("pack", filter, PlatformClasses.RESOURCE_PACK)
            .getAddonPage(PlatformClasses.RESOURCE_PACK)
        assertEquals(listOf("101"), page.result.map { it.first.platformId() })
        assertEquals(2, page.currentPage)
        assertEquals(3, page.totalCount)
        assertEquals(2, page.totalPage)
        assertTrue(page.isLastPage)
    }

    @Test
    fun theMirrorAnswersWhenTheOfficialApiFails() = runBlocking {
        CatalogFixture.project(AddonCatalog.CURSEFORGE, "301", "Lib")
        AddonCatalog.failingHosts += "api.curseforge.com"

        assertEquals("Lib", Platform.CURSEFORGE.getProject("301").first().platformTitle())
        assertTrue(AddonCatalog.requests.any { it.startsWith("mod.mcimirror.top /curseforge/v1/mods/301") })
    }
}
