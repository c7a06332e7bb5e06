/*
 * Drives the ClubZ pack flow against a local ClubZServer. Each test publishes a pack through
 * ClubZPack, then runs ClubZ.revisar, ClubZ.reparar or the app start, and waits in
 * ClubZPack.esperar for LISTO, SIN_CONEXION or ERROR. It then checks the installed version, the
 * files in its game folder, its config and the "clubz" shared preferences. The constructor points
 * the "manifiesto" preference at this server's clubz.json, so every check reads the manifest
 * published here, and closing the server early makes it unreachable.
 */
package com.prinetec.zalithlauncher.clubz

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import com.prinetec.zalithlauncher.AppStartRunner
import com.prinetec.zalithlauncher.ZLApplication
import com.prinetec.zalithlauncher.game.version.installed.Version
import com.prinetec.zalithlauncher.game.version.installed.VersionsManager
import com.prinetec.zalithlauncher.viewmodel.ModpackImportViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import kotlin.io.path.createTempDirectory

@RunWith(RobolectricTestRunner::class)
class ClubZTest {
    /**
     * The cast throws if the Robolectric application is not a ZLApplication.
     */
    private val app = RuntimeEnvironment.getApplication() as ZLApplication
    /**
     * JUnit builds a new instance for each test, so each test gets its own temporary server root
     * and never sees another test's packs.
     */
    private val server = ClubZServer(createTempDirectory().toFile())
    private val pack = ClubZPack(server)

    init {
        // commit() writes at once, so the manifest address is stored before the first check reads
        // it.
        app.getSharedPreferences("clubz", 0).edit().putString("manifiesto", server.url("clubz.json")).commit()
    }

    @After
    fun close() = server.close()

    /**
     * setup() takes the activity through create, start and resume, so it can own view models and
     * start activities.
     */
    private fun activity() = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    /**
     * The view model comes from the activity's ViewModelProvider, so repeated checks on the same
     * activity share one ModpackImportViewModel.
     */
    private fun revisar(activity: ComponentActivity) = ClubZPack.esperar {
        ClubZ.revisar(activity, ViewModelProvider(activity)[ModpackImportViewModel::class.java])
    }

    /**
     * Null until a version named ClubZ.VERSION is installed and listed.
     */
    private fun clubZ(): Version? = VersionsManager.versions.value.firstOrNull { it.versionName == ClubZ.VERSION }

    /**
     * Each mod holds its own text, so the tests can tell pack 1's files from later ones.
     */
    private fun firstPack() = listOf(
        pack.file("mods/a.jar", "a-1".toByteArray()),
        pack.file("mods/b.jar", "b-1".toByteArray())
    )

    @Test
    fun firstStartImportsAndConfiguresTheVersion() {
        // Pack 1 carries both mods and two overrides: options.txt and a file under config/.
        pack.publish(1, firstPack(), mapOf("options.txt" to "lang:es_es", "config/z.toml" to "z=1"))
        lateinit var main: android.app.Activity
        // AppStartRunner.launch is the action, so esperar waits for the check that the app start
        // triggers.
        val estado = ClubZPack.esperar { main = AppStartRunner.launch(app) }

        assertEquals(ClubZ.Fase.LISTO, estado.fase)
        val version = clubZ()!!
        assertEquals(version, VersionsManager.currentVersion.value)
        assertEquals("a-1", File(version.gameDir, "mods/a.jar").readText())
        assertEquals("lang:es_es", File(version.gameDir, "options.txt").readText())
        // Both values come from the dependencies that ClubZPack.publish writes into the index:
        // minecraft 1.21.1 and neoforge 21.1.77.
        assertEquals("1.21.1", version.versionInfo!!.minecraftVersion)
        assertEquals("21.1.77", version.versionInfo!!.loaderInfos.single().version)
        with(version.versionConfig) {
            // The server address is the manifest's "servidor" field.
            assertEquals(ClubZPack.SERVIDOR, serverIp)
            assertTrue("-Dclubz.movil=true" in jvmArgs && "-XX:+UseG1GC" in jvmArgs)
            assertEquals("acaf8100-bbaf-4d68-b30d-38bf42fcd640", renderer)
            // Only a range is fixed here, so the exact RAM is left to the code that chooses it.
            assertTrue(ramAllocation in 2048..4096)
        }
        main.finish()
    }

    @Test
    fun newerPackSyncsFilesAndRepairFixesACorruptOne() {
        pack.publish(1, firstPack(), mapOf("options.txt" to "lang:es_es"))
        val activity = activity()
        assertEquals(ClubZ.Fase.LISTO, revisar(activity).fase)
        val juego = clubZ()!!.gameDir
        // A local edit to an override file, made after the first install.
        File(juego, "options.txt").writeText("lang:en_us")

        // Pack 2 changes a.jar and drops b.jar.
        pack.publish(2, listOf(pack.file("mods/a.jar", "a-2".toByteArray())), mapOf("options.txt" to "lang:es_es"))
        assertEquals(ClubZ.Fase.LISTO, revisar(activity).fase)
        assertEquals("a-2", File(juego, "mods/a.jar").readText())
        // A mod missing from the newer index is removed from the game folder.
        assertFalse(File(juego, "mods/b.jar").exists())
        // The local edit survives, even though pack 2 ships options.txt again.
        assertEquals("lang:en_us", File(juego, "options.txt").readText())

        File(juego, "mods/a.jar").writeText("xxx")
        // reparar restores a.jar from the index even though the pack version has not changed.
        assertEquals(ClubZ.Fase.LISTO, ClubZPack.esperar { ClubZ.reparar(activity) }.fase)
        assertEquals("a-2", File(juego, "mods/a.jar").readText())

        // A file that arrives cut short fails the update, which keeps the version it had.
        val a3 = pack.file("mods/a.jar", "a-3".toByteArray())
        // The served bytes are cut after their SHA-1 and size went into a3, so the download no
        // longer matches its index entry.
        File(server.root, "files/mods/a.jar").writeText("a-")
        pack.publish(3, listOf(a3), emptyMap())
        assertEquals(ClubZ.Fase.ERROR, revisar(activity).fase)
        // The stored pack version stays at 2 after the failed update.
        assertEquals(2, app.getSharedPreferences("clubz", 0).getInt("version", 0))
    }

    @Test
    fun unreachableServerKeepsTheInstalledVersionConfigured() {
        server.close()
        // The game server address saved by an earlier run.
        app.getSharedPreferences("clubz", 0).edit().putString("servidor", "127.0.0.1:25570").commit()
        File(VersionsManager.versionsHome(), ClubZ.VERSION).mkdirs()
        // The empty version folder is listed only after refresh() has finished.
        runBlocking { VersionsManager.refresh().join() }

        assertEquals(ClubZ.Fase.SIN_CONEXION, revisar(activity()).fase)
        // With no manifest to read, the saved address is kept.
        assertEquals("127.0.0.1:25570", clubZ()!!.versionConfig.serverIp)
        assertEquals(ClubZ.VERSION, VersionsManager.currentVersion.value?.versionName)
    }

    @Test
    fun unreachableServerWithNothingInstalledInstallsNothing() {
        server.close()
        assertEquals(ClubZ.Fase.SIN_CONEXION, revisar(activity()).fase)
        // Nothing installed and no manifest means nothing is created.
        assertNull(clubZ())
    }

    @Test
    fun instalarApkDownloadsThePackageAndStartsTheInstaller() {
        val bytes = "new app".toByteArray()
        File(server.root, "ClubZ-Celular.apk").writeBytes(bytes)
        // The manifest advertises app version 99 and the file name under which the package is
        // served.
        pack.publish(1, firstPack(), emptyMap(), apk = 99 to "ClubZ-Celular.apk")
        // Already up to date: only the app package is new.
        app.getSharedPreferences("clubz", 0).edit().putInt("version", 1).commit()
        File(VersionsManager.versionsHome(), ClubZ.VERSION).mkdirs()
        // With the pack version preset to 1 and the version folder listed, the check has no pack
        // to install.
        runBlocking { VersionsManager.refresh().join() }
        val activity = activity()
        assertEquals(ClubZ.Fase.LISTO, revisar(activity).fase)

        // The shadow package manager reports that this app may ask to install packages.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        ClubZ.instalarApk(activity)
        val limite = System.currentTimeMillis() + 60_000
        var intent: Intent? = null
        // instalarApk finishes asynchronously, so the test polls for the next started activity for
        // up to a minute.
        while (intent == null && System.currentTimeMillis() < limite) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            intent = shadowOf(activity).nextStartedActivity
            Thread.sleep(20)
        }
        assertEquals(Intent.ACTION_VIEW, intent!!.action)
        assertEquals("application/vnd.android.package-archive", intent.type)
        // The URI comes from the "<package>.provider" authority.
        assertEquals("${app.packageName}.provider", intent.data!!.authority)
        // The package is saved in the cache folder under the name it had on the server.
        assertArrayEquals(bytes, File(app.cacheDir, "ClubZ-Celular.apk").readBytes())
    }
}
