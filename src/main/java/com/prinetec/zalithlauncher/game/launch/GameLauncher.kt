package com.prinetec.zalithlauncher.game.launch

import com.prinetec.zalithlauncher.game.account.Account
import com.prinetec.zalithlauncher.game.renderer.ConfigurableRenderer
import com.prinetec.zalithlauncher.game.renderer.Renderers
import com.prinetec.zalithlauncher.game.renderer.loadRenderer
import com.prinetec.zalithlauncher.game.version.installed.Version
import com.prinetec.zalithlauncher.path.PathManager
import java.io.File

/**
 * Prepares the launch of [version]: the JVM and game arguments from the version and its config,
 * the player from [account] (an offline player when none is signed in), and the environment of the
 * renderer the version picks (the global one when it picks none).
 */
class GameLauncher(
    val version: Version,
    private val account: Account?
) {
    /** Where the game's output goes while it runs. */
    val logFile: File = File(PathManager.DIR_FILES_PRIVATE, "logs/latest_game.log")

    /** What the game is started with. */
    data class PreparedLaunch(
        val args: List<String>,
        val env: Map<String, String>
    )

    fun prepare(): PreparedLaunch {
        val config = version.versionConfig
        val args = buildList {
            if (config.ramAllocation > 0) add("-Xmx${config.ramAllocation}M")
            config.jvmArgs.split(Regex("\\s+")).filter { it.isNotEmpty() }.forEach(::add)
            add("--username")
            add(account?.username ?: "Player")
            add("--uuid")
            add(account?.profileId ?: "00000000000000000000000000000000")
            add("--accessToken")
            add(account?.accessToken ?: "0")
            add("--version")
            add(version.getVersionName())
            add("--gameDir")
            add(version.gameDir.absolutePath)
            if (config.serverIp.isNotBlank()) {
                // "host:port", the port defaulting to the game's own
                val host = config.serverIp.substringBeforeLast(':')
                val port = config.serverIp.substringAfterLast(':', "25565")
                add("--server")
                add(host)
                add("--port")
                add(port)
            }
        }
        return PreparedLaunch(args, rendererEnv())
    }

    /** The renderer's environment; empty when no renderer is known. */
    private fun rendererEnv(): Map<String, String> {
        Renderers.init()
        val renderer = Renderers.getRenderer(version.versionConfig.renderer)
            ?: Renderers.renderers.firstOrNull()?.let { Renderers.getCurrentRenderer() }
            ?: return emptyMap()
        val loaded = loadRenderer(renderer, version.versionPath)
        val configured = (renderer as? ConfigurableRenderer)?.let { configurable ->
            loaded.config?.let(configurable::getConfiguredEnv)
        }.orEmpty()
        return configured + mapOf(
            "POJAV_RENDERER" to renderer.rendererId,
            "RENDERER_LIBRARY" to renderer.rendererLibrary
        )
    }
}
