/*
 * Checks the layering of MobileGlues settings: a version folder's value wins over the global one,
 * which wins over the renderer's default, and resetting a layer removes its values so the next
 * layer shows through. edit writes one entry in a layer, where a null folder means global;
 * glslCache resolves through loadRenderer and reads the result.
 */
package com.prinetec.zalithlauncher.game.renderer

import com.prinetec.zalithlauncher.game.renderer.config.ConfigScalar
import com.prinetec.zalithlauncher.ui.screens.content.settings.loadRendererConfigSession
import com.prinetec.zalithlauncher.ui.screens.content.settings.onDisposeSession
import com.prinetec.zalithlauncher.game.renderer.renderers.MobileGluesRenderer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RendererConfigResolutionTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private val id = MobileGluesRenderer.uniqueIdentifier

    /** Edits one entry the way the settings dialog does, and closes the dialog. */
    private fun edit(versionFolder: java.io.File?, entryId: String, value: ConfigScalar) {
        val session = loadRendererConfigSession(id, MobileGluesRenderer, versionFolder)
        session.states.first { it.entry.id == entryId }.saveValue(value)
        onDisposeSession(session)
    }

    /**
     * Resolved maxGlslCacheSize for a layer, e.g. 128 for the version folder after both edits
     * below.
     */
    private fun glslCache(versionFolder: java.io.File?) =
        loadRenderer(MobileGluesRenderer, versionFolder).config!!.jsonFields["maxGlslCacheSize"]

    @Test
    fun versionValueWinsOverGlobalUntilReset() {
        val version = tmp.newFolder("1.21")
        // Global value 64 first, then version value 128 on top of it.
        edit(null, "maxGlslCacheSize", ConfigScalar.IntValue(64))
        edit(version, "maxGlslCacheSize", ConfigScalar.IntValue(128))

        assertEquals(ConfigScalar.IntValue(128), glslCache(version))
        assertEquals(ConfigScalar.IntValue(64), glslCache(null))

        val session = loadRendererConfigSession(id, MobileGluesRenderer, version)
        // No onDisposeSession follows; the assertions below expect resetAll to take effect on its
        // own.
        session.resetAll()
        assertFalse(session.hasOverrides)
        assertEquals(ConfigScalar.IntValue(64), glslCache(version))

        // Resetting the global settings goes back to the renderer's default
        loadRendererConfigSession(id, MobileGluesRenderer, null).resetAll()
        // With both layers cleared, the version folder falls back to the default of 32.
        assertEquals(ConfigScalar.IntValue(32), glslCache(version))
    }

    @Test
    fun emptyNumberWritesItsInvalidValueAndExceptionOrdersInheritTheParent() {
        // An empty string stored for a number entry.
        edit(null, "maxGlslCacheSize", ConfigScalar.StringValue(""))
        // The parent order that the exception enabled below inherits.
        edit(null, "multidrawOrder", ConfigScalar.StringValue("unroll,native,compute"))
        val session = loadRendererConfigSession(id, MobileGluesRenderer, null)
        session.states.first { it.entry.id == "multidrawOrderArrays" }.saveEnabled(true)
        onDisposeSession(session)

        val fields = loadRenderer(MobileGluesRenderer, null).config!!.jsonFields
        assertEquals(ConfigScalar.IntValue(-1), fields["maxGlslCacheSize"])
        // "native" becomes the call's own method; options the call lacks are dropped
        assertEquals(ConfigScalar.StringValue("unroll,multiarrays,multiindirect"), fields["multidrawOrderArrays"])
        // Exceptions left disabled write nothing
        assertFalse("multidrawOrderElements" in fields)
    }
}
