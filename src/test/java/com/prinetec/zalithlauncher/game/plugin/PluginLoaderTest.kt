/*
 * Installs a fake package through Robolectric's package manager whose metadata carries a renderer
 * plugin's JSON, loads the plugins, and checks what the resulting RendererV2Data builds from it.
 * Data goes from the metadata string through PluginLoader.loadAllPlugins into Renderers.renderers,
 * then through loadRenderer into the launch environment. Values with the "**|" prefix are expected
 * to resolve against the package's nativeLibraryDir.
 */
package com.prinetec.zalithlauncher.game.plugin

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import com.prinetec.zalithlauncher.game.plugin.renderer_v2.RendererV2Data
import com.prinetec.zalithlauncher.game.renderer.Renderers
import com.prinetec.zalithlauncher.game.renderer.config.ConfigScalar
import com.prinetec.zalithlauncher.game.renderer.config.ConfigTarget
import com.prinetec.zalithlauncher.game.renderer.config.SingleChoiceEntry
import com.prinetec.zalithlauncher.game.renderer.config.SwitchEntry
import com.prinetec.zalithlauncher.game.renderer.config.TextEntry
import com.prinetec.zalithlauncher.game.renderer.loadRenderer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PluginLoaderTest {
    /**
     * Only the selectable, customizable and toggleable entries become config entries, in that
     * order; the "normal" entry goes straight into the environment.
     */
    private val config = """{
        "rendererId": "gl4es_plugin", "displayName": "Plugin GL",
        "rendererGLPath": "**|libgl.so", "rendererEGLPath": "libEGL.so",
        "env": [
            {"type": "normal", "key": "LIB_DIR", "value": "**|drivers"},
            {"type": "selectable", "key": "MODE", "items": {"defaultValue": "b", "values": ["a", "b"]}, "check": false},
            {"type": "customizable", "key": "EXTRA"},
            {"type": "toggleable", "key": "ICD", "toggle": true, "value": "**|libicd.so"}
        ]
    }"""

    @Test
    fun pluginEnvEntriesBecomeConfigEntriesWithNativePathsExpanded() {
        val app = RuntimeEnvironment.getApplication()
        // nativeLibraryDir is the base the "**|" values expand against, so "**|libgl.so" becomes
        // "/data/app/glplugin/lib/libgl.so".
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "org.example.glplugin"
            applicationInfo = ApplicationInfo().apply {
                packageName = "org.example.glplugin"
                nativeLibraryDir = "/data/app/glplugin/lib"
                metaData = Bundle().apply { putString(PluginLoader.RENDERER_META_KEY, config) }
            }
        })
        PluginLoader.loadAllPlugins(app, true)

        // single() also fails unless exactly one plugin renderer was registered.
        val plugin = Renderers.renderers.filterIsInstance<RendererV2Data>().single()
        assertEquals("/data/app/glplugin/lib/libgl.so", plugin.rendererLibrary)
        val entries = plugin.configSpec.entries
        assertEquals(listOf("MODE", "EXTRA", "ICD"), entries.map { it.id })
        val mode = entries[0] as SingleChoiceEntry
        // The default value comes first, then the remaining values in order: values ["a", "b"]
        // with default "b" give ["b", "a"].
        assertEquals(listOf("b", "a"), mode.options.map { it.value.asString() })
        // The entry's "check": false shows up as a choice that starts disabled.
        assertEquals(false, mode.defaultEnabled)
        assertEquals(ConfigTarget.Environment("EXTRA"), (entries[1] as TextEntry).target)

        // A null version folder resolves the settings without a per-version layer.
        val env = loadRenderer(plugin, null).config!!.environment
        assertEquals("/data/app/glplugin/lib/drivers", env["LIB_DIR"])
        // The toggle's value is expanded like the other paths before it becomes the switch's
        // enabled value.
        assertEquals(ConfigScalar.StringValue("/data/app/glplugin/lib/libicd.so"), (entries[2] as SwitchEntry).enabledValue)
        assertEquals("/data/app/glplugin/lib/libicd.so", env["ICD"])
        // The choice starts disabled and the empty text is not set
        assertEquals(setOf("LIB_DIR", "ICD"), env.keys)
    }
}
