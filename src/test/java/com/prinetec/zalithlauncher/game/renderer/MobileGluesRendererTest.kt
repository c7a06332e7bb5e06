/*
 * Checks how preparing a MobileGlues launch rewrites its JSON config under the private files
 * folder: the launcher's resolved fields are merged into the file, keys it does not set stay, and
 * the environment points at that folder. setArraysException changes one setting through a settings
 * session, and launchEnv resolves the renderer and builds its environment, which also writes the
 * file. The second pass shows that a field the launcher stops setting is removed.
 */
package com.prinetec.zalithlauncher.game.renderer

import com.prinetec.zalithlauncher.ui.screens.content.settings.loadRendererConfigSession
import com.prinetec.zalithlauncher.ui.screens.content.settings.onDisposeSession
import com.prinetec.zalithlauncher.game.renderer.renderers.MobileGluesRenderer
import com.prinetec.zalithlauncher.path.PathManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MobileGluesRendererTest {
    /**
     * A getter, so PathManager.DIR_FILES_PRIVATE is read at each use rather than when the test
     * object is built.
     */
    private val configFile get() = File(PathManager.DIR_FILES_PRIVATE, "mobileglues/config.json")

    private fun launchEnv() = loadRenderer(MobileGluesRenderer, null).let {
        MobileGluesRenderer.getConfiguredEnv(it.config!!)
    }

    /**
     * saveEnabled turns the multidrawOrderArrays entry on or off, and onDisposeSession stores the
     * change, as closing the dialog does.
     */
    private fun setArraysException(enabled: Boolean) {
        val session = loadRendererConfigSession(MobileGluesRenderer.uniqueIdentifier, MobileGluesRenderer, null)
        session.states.first { it.entry.id == "multidrawOrderArrays" }.saveEnabled(enabled)
        onDisposeSession(session)
    }

    @Test
    fun writesResolvedFieldsAndKeepsForeignKeys() {
        configFile.parentFile!!.mkdirs()
        // One key the launcher does not set and one it does, whose 1 the launch must replace.
        configFile.writeText("""{"userKey":"kept","enableExtComputeShader":1}""")
        setArraysException(true)

        val env = launchEnv()
        val json = JSONObject(configFile.readText())
        assertEquals("kept", json.getString("userKey"))
        // The file's 1 was overwritten with the launcher's resolved value.
        assertEquals(0, json.getInt("enableExtComputeShader"))
        assertEquals(1, json.getInt("enableExtTimerQuery"))
        assertEquals(32, json.getInt("maxGlslCacheSize"))
        assertEquals("multiarrays,multiindirect,unroll", json.getString("multidrawOrderArrays"))
        assertEquals(configFile.parentFile!!.absolutePath, env["MG_DIR_PATH"])
        assertEquals("1", env["MG_COUNT_LAUNCH"])
        assertEquals("3", env["LIBGL_ES"])

        // A field the launcher wrote before and no longer sets goes; foreign keys stay
        setArraysException(false)
        // Second launch, now with the arrays exception off.
        launchEnv()
        val next = JSONObject(configFile.readText())
        assertFalse(next.has("multidrawOrderArrays"))
        assertTrue(next.has("userKey"))
    }
}
