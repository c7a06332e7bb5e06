package com.prinetec.zalithlauncher.game.plugin

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.prinetec.zalithlauncher.game.plugin.renderer_v2.RendererV2Data
import com.prinetec.zalithlauncher.game.plugin.renderer_v2.data.RendererConfig
import com.prinetec.zalithlauncher.game.plugin.renderer_v2.data.resolveNativePaths
import com.prinetec.zalithlauncher.game.renderer.Renderers
import com.prinetec.zalithlauncher.path.GLOBAL_JSON
import com.prinetec.zalithlauncher.utils.logging.Logger

/**
 * Finds installed plugin packages. A renderer plugin declares, in its application's meta-data,
 * [RENDERER_META_KEY] holding its [RendererConfig] as JSON and optionally [SUMMARY_META_KEY];
 * paths starting with "**|" are inside its native library folder.
 */
object PluginLoader {
    const val RENDERER_META_KEY = "zalith.renderer.v2"
    const val SUMMARY_META_KEY = "zalith.renderer.summary"

    private var loaded = false

    /**
     * Scans the installed packages once and adds their renderers to [Renderers]; [reload] scans
     * again. A package that cannot be read is logged and skipped.
     */
    @Synchronized
    fun loadAllPlugins(context: Context, reload: Boolean) {
        if (loaded && !reload) return
        loaded = true
        val packageManager = context.packageManager
        val renderers = packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
            .filter { it.metaData?.containsKey(RENDERER_META_KEY) == true }
            .mapNotNull { app ->
                runCatching { loadRenderer(packageManager, app) }
                    .onFailure { Logger.warning("PluginLoader", "Failed to load the renderer plugin ${app.packageName}", it) }
                    .getOrNull()
            }
        Renderers.init()
        Renderers.addRenderers(renderers)
        Logger.info("PluginLoader", "Loaded ${renderers.size} renderer plugin(s)")
    }

    private fun loadRenderer(packageManager: PackageManager, app: ApplicationInfo): RendererV2Data {
        val metaData = app.metaData
        val nativeDir = app.nativeLibraryDir
        val config = GLOBAL_JSON.decodeFromString(RendererConfig.serializer(), metaData.getString(RENDERER_META_KEY)!!)
            .resolveNativePaths(nativeDir)
        // Titles are the plugin's own string resources, looked up by name.
        val resources = runCatching { packageManager.getResourcesForApplication(app) }.getOrNull()
        return RendererV2Data(
            packageName = app.packageName,
            nativePath = nativeDir,
            summary = metaData.getString(SUMMARY_META_KEY).orEmpty(),
            renderer = config,
            genText = { key ->
                resources?.getIdentifier(key, "string", app.packageName)
                    ?.takeIf { it != 0 }
                    ?.let(resources::getString)
            }
        )
    }
}
