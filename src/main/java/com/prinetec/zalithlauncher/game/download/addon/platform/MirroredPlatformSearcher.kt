package com.prinetec.zalithlauncher.game.download.addon.platform

import com.prinetec.zalithlauncher.game.download.addon.platform.curseforge.CurseForgeSearcher
import com.prinetec.zalithlauncher.game.download.addon.platform.mcim.MCIM_CURSEFORGE_API
import com.prinetec.zalithlauncher.game.download.addon.platform.mcim.MCIM_MODRINTH_API
import com.prinetec.zalithlauncher.game.download.addon.platform.modrinth.ModrinthSearcher
import com.prinetec.zalithlauncher.utils.logging.Logger
import kotlinx.coroutines.CancellationException

private const val TAG = "MirroredPlatformSearcher"

/** The official Modrinth API first, then the MCIM mirror of it. */
fun mirroredModrinthSource(): List<ModrinthSearcher> = listOf(
    ModrinthSearcher(),
    ModrinthSearcher(api = MCIM_MODRINTH_API, source = "MCIM Modrinth")
)

/** The official CurseForge API first, then the MCIM mirror of it. */
fun mirroredCurseForgeSource(): List<CurseForgeSearcher> = listOf(
    CurseForgeSearcher(),
    CurseForgeSearcher(api = MCIM_CURSEFORGE_API, source = "MCIM CurseForge")
)

/**
 * Runs [block] on each source in turn until one answers; the searcher is the block's receiver.
 * @param mirrorFirst ask the mirrors before the official source
 * @throws Throwable the last source's failure when none answered
 */
suspend fun <S : AbstractPlatformSearcher, R> mirroredPlatformSearcher(
    sources: List<S>,
    mirrorFirst: Boolean,
    block: suspend S.() -> R
): R {
    require(sources.isNotEmpty()) { "No platform sources given." }
    val ordered = if (mirrorFirst) sources.asReversed() else sources
    var lastError: Throwable? = null
    ordered.forEach { searcher ->
        try {
            return searcher.block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Logger.warning(TAG, "${searcher.source} failed, trying the next source", e)
            lastError = e
        }
    }
    throw lastError!!
}
