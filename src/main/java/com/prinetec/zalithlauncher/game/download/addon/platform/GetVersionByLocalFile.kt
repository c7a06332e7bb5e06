/*
 * Queries Modrinth and CurseForge for a local file's version by SHA-1 in parallel and returns the
 * first non-null result, or null when both return null.
 */
package com.prinetec.zalithlauncher.game.download.addon.platform

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.selects.select

/**
 * 通过 SHA-1 哈希值并发地从 Modrinth 和 CurseForge 查找 Mod 版本信息
 * - 两个请求各自独立完成，互不阻塞。
 * - 某一方先返回有效结果时，通过 [select] 立即返回，另一方的请求会被取消。
 * - 若先返回的一方是 null，则等待另一方给出结果后再返回。
 */
internal suspend fun getVersionByLocalFile(
    file: File,
    sha1: String
): PlatformVersion? = coroutineScope {
    // 两个请求各自独立，互不阻塞
    val modrinthDeferred = async(Dispatchers.IO) { getModrinthVersionByLocalFile(file, sha1) }
    // Cancelling the slower request matters because coroutineScope waits for every child before
    // returning.
    val curseForgeDeferred = async(Dispatchers.IO) { getCurseForgeVersionByLocalFile(file, sha1) }

    select<PlatformVersion?> {
        // 有效结果：立即取消另一方的请求；null：返回 null，等待另一个结果
        modrinthDeferred.onAwait { version ->
            version?.also { curseForgeDeferred.cancel() }
        }
        // If CurseForge returns null first, select yields null and the fallback awaits Modrinth,
        // then reads the finished CurseForge null.
        curseForgeDeferred.onAwait { curseForgeFile ->
            curseForgeFile?.also { modrinthDeferred.cancel() }
        }
    } ?: run {
        // 某一方返回了 null：等待另一方，返回它的结果
        modrinthDeferred.await() ?: curseForgeDeferred.await()
    }
}
