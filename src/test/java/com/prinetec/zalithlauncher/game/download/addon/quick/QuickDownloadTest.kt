package com.prinetec.zalithlauncher.game.download.addon.quick

import com.prinetec.zalithlauncher.game.download.addon.AddonCatalogRule
import com.prinetec.zalithlauncher.game.download.addon.CatalogFixture
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformClasses
import com.prinetec.zalithlauncher.game.download.addon.platform.curseforge.CurseForgeSearcher
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformSearchFilter
import com.prinetec.zalithlauncher.game.download.addon.platform.modrinth.ModrinthSearcher
import com.prinetec.zalithlauncher.viewmodel.ErrorViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.AddonCatalog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class QuickDownloadTest {
    @get:Rule
    val temp = TemporaryFolder()

    @get:Rule
    val catalog = AddonCatalogRule()

    private val errors = mutableListOf<ErrorViewModel.ThrowableMessage>()


    /** The search result of [projectId] as a quick download of [classes]. */
    private suspend fun modrinthRequest(projectId: String, query: String, classes: PlatformClasses = PlatformClasses.MOD) =
        ModrinthSearcher().searchAddons(query, PlatformSearchFilter(), classes).getAddonPage(classes)
            .result.first { it.first.platformId() == projectId }.first.toQuickDownloadRequest(classes)!!

    @Test
    fun modIsInstalledWithItsRequiredDependency() = runBlocking {
        CatalogFixture.project(AddonCatalog.MODRINTH, "appmod01", "App Mod")
        CatalogFixture.project(AddonCatalog.MODRINTH, "libmod01", "Lib Mod")
        val app = CatalogFixture.version(AddonCatalog.MODRINTH, "a1", "appmod01", temp.newFolder("files"), "app.jar", requires = listOf("libmod01"))
        CatalogFixture.version(AddonCatalog.MODRINTH, "l0", "libmod01", temp.root, "lib-old.jar", published = "2023-01-01T00:00:00Z")
        val lib = CatalogFixture.version(AddonCatalog.MODRINTH, "l1", "libmod01", temp.root, "lib.jar")
        val version = CatalogFixture.fabricVersion(temp.newFolder("game"))

        val request = modrinthRequest("appmod01", "app")
        assertEquals(QuickCompatibility.COMPATIBLE, request.compatibilityWith(version))
        downloadQuickForVersions(request, listOf(version)) { errors += it }
        CatalogFixture.awaitTasks()

        assertEquals(emptyList<Any>(), errors)
        val mods = File(version.gameDir, "mods")
        assertEquals(setOf("app.jar", "lib.jar"), mods.list()!!.toSet())
        assertArrayEquals(app.file.readBytes(), File(mods, "app.jar").readBytes())
        assertArrayEquals(lib.file.readBytes(), File(mods, "lib.jar").readBytes())
    }

    @Test
    fun fileThatFailsItsSha1CheckIsNotInstalled() = runBlocking {
        CatalogFixture.project(AddonCatalog.MODRINTH, "appmod01", "App Mod")
        val app = CatalogFixture.version(AddonCatalog.MODRINTH, "a1", "appmod01", temp.root, "app.jar")
        // The platform lists the hash of the file as it was; the bytes served now differ
        app.file.appendText("tampered")
        val version = CatalogFixture.fabricVersion(temp.newFolder("game"))

        downloadQuickForVersions(modrinthRequest("appmod01", "app"), listOf(version)) { errors += it }
        CatalogFixture.awaitTasks()

        assertEquals(1, errors.size)
        assertFalse(File(version.gameDir, "mods/app.jar").exists())
    }

    @Test
    fun resourcePackFromCurseForgeGoesToTheResourcePacksFolder() = runBlocking {
        CatalogFixture.project(AddonCatalog.CURSEFORGE, "501", "Faithful", type = "resourcepack")
        val pack = CatalogFixture.version(AddonCatalog.CURSEFORGE, "6001", "501", temp.root, "faithful.zip", loaders = emptyList())
        val version = CatalogFixture.fabricVersion(temp.newFolder("game"))

        val request = CurseForgeSearcher().searchAddons("faithful", PlatformSearchFilter(), PlatformClasses.RESOURCE_PACK)
            .getAddonPage(PlatformClasses.RESOURCE_PACK).result.single().first
            .toQuickDownloadRequest(PlatformClasses.RESOURCE_PACK)!!
        downloadQuickForVersions(request, listOf(version)) { errors += it }
        CatalogFixture.awaitTasks()

        assertEquals(emptyList<Any>(), errors)
        assertArrayEquals(pack.file.readBytes(), File(version.gameDir, "resourcepacks/faithful.zip").readBytes())
        assertTrue(File(version.gameDir, "mods").list().isNullOrEmpty())
    }
}
