package com.prinetec.zalithlauncher.game.download.addon.platform

import com.prinetec.zalithlauncher.game.download.addon.AddonCatalogRule
import com.prinetec.zalithlauncher.game.download.addon.CatalogFixture
import com.prinetec.zalithlauncher.game.download.addon.platform.curseforge.models.CurseForgeFile
import com.prinetec.zalithlauncher.game.download.addon.platform.modrinth.models.ModrinthVersion
import com.prinetec.zalithlauncher.utils.file.calculateFileSha1
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.AddonCatalog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LocalFileLookupTest {
    @get:Rule
    val temp = TemporaryFolder()

    @get:Rule
    val catalog = AddonCatalogRule()


    /** A copy of [file] in a version's mods folder, as a user would have it. */
    private fun installed(file: File) = file.copyTo(File(temp.root, "game/mods/${file.name}"))

    @Test
    fun installedFileIsRecognisedByItsHashOnEitherPlatform() = runBlocking {
        val modrinth = CatalogFixture.version(AddonCatalog.MODRINTH, "m1", "sodium01", temp.root, "sodium.jar")
        val curseForge = CatalogFixture.version(AddonCatalog.CURSEFORGE, "7001", "601", temp.root, "jei.jar")

        val fromModrinth = installed(modrinth.file).let { getVersionByLocalFile(it, it.calculateFileSha1()) }
        assertTrue(fromModrinth is ModrinthVersion)
        assertEquals("m1", fromModrinth!!.platformId())

        val fromCurseForge = installed(curseForge.file).let { getVersionByLocalFile(it, it.calculateFileSha1()) }
        assertTrue(fromCurseForge is CurseForgeFile)
        assertEquals("601", fromCurseForge!!.platformProjectId())

        val unknown = File(temp.root, "unknown.jar").apply { writeText("not on any platform") }
        assertNull(getVersionByLocalFile(unknown, unknown.calculateFileSha1()))
    }
}
