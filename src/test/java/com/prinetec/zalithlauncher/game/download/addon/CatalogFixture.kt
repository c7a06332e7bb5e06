package com.prinetec.zalithlauncher.game.download.addon

import com.prinetec.zalithlauncher.coroutine.TaskSystem
import com.prinetec.zalithlauncher.game.addons.modloader.ModLoader
import com.prinetec.zalithlauncher.game.version.installed.Version
import com.prinetec.zalithlauncher.game.version.installed.VersionConfig
import com.prinetec.zalithlauncher.game.version.installed.VersionInfo
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import org.junit.rules.ExternalResource
import stubs.server.AddonCatalog
import stubs.server.StubServer
import java.io.File

/** Fills the stand-in catalog for the download tests. */
internal object CatalogFixture {
    fun project(platform: String, id: String, title: String, type: String = "mod", downloads: Long = 0) =
        AddonCatalog.addProject(AddonCatalog.Project(platform, id, title.lowercase().replace(' ', '-'), title, "$title for tests", type, downloads))

    /** A version whose file is a real file of [size] bytes named [fileName] under [dir]. */
    fun version(
        platform: String,
        id: String,
        projectId: String,
        dir: File,
        fileName: String,
        gameVersions: List<String> = listOf("1.20.1"),
        loaders: List<String> = listOf("fabric"),
        requires: List<String> = emptyList(),
        published: String = "2024-01-01T00:00:00Z"
    ) = AddonCatalog.addVersion(
        AddonCatalog.Version(
            platform, id, projectId, "$projectId $id", gameVersions, loaders,
            File(dir, "$id/$fileName").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(2048) { (it * 31 + id.hashCode()).toByte() }) },
            published, requires
        )
    )

    /** An installed Fabric version of 1.20.1 under [home]. */
    fun fabricVersion(home: File, name: String = "1.20.1-fabric") = Version(
        gameHome = home.path,
        versionPath = File(home, "versions/$name").apply { mkdirs() },
        versionInfo = VersionInfo("1.20.1", listOf(VersionInfo.LoaderInfo(ModLoader.FABRIC, "0.15.0"))),
        versionConfig = VersionConfig()
    )

    suspend fun awaitTasks() = withTimeout(60_000) { TaskSystem.tasksFlow.first { it.isEmpty() } }
}

/** The platforms' stand-in over an empty catalog for each test, stopped after it. */
class AddonCatalogRule : ExternalResource() {
    override fun before() {
        AddonCatalog.clear()
        AddonCatalog.install()
    }

    override fun after() {
        StubServer.stop()
    }
}
