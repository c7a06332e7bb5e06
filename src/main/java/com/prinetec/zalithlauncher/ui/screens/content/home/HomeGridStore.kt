/*
 * Saves and restores the home grid layout as JSON: save copies each GridCard's id, type id and
 * cell rectangle plus the column count into a Snapshot and writes it in the background, while load
 * decodes that file back or gives null. Both run on the same single-lane IO dispatcher, which is
 * what lets a load issued after a save see the saved layout.
 */
package com.prinetec.zalithlauncher.ui.screens.content.home

import com.prinetec.cardgrid.state.GridCard
import com.prinetec.zalithlauncher.path.PathManager
import com.prinetec.zalithlauncher.utils.logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import java.io.File

/**
 * 主页网格布局的持久化：每张卡片的 id、类型、位置与大小，以及布局时的列数，
 * 保存在应用目录下的 [FILE_NAME] 中。
 */
object HomeGridStore {
    private const val TAG = "HomeGridStore"
    private const val FILE_NAME = "home_grid.json"

    /**
     * Keys the Snapshot classes don't declare are skipped rather than failing the decode.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /** Reads and writes run one at a time, in the order they were asked for. */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val io = Dispatchers.IO.limitedParallelism(1)
    /**
     * SupervisorJob keeps one failed save from cancelling the scope for the saves after it.
     */
    private val scope = CoroutineScope(SupervisorJob() + io)

    /** 一张已保存的卡片，位置与大小以格为单位 */
    @Serializable
    data class SavedCard(
        val id: String,
        val type: String,
        val x: Int,
        val y: Int,
        val width: Int,
        val height: Int
    )

    /** 已保存的布局 */
    @Serializable
    data class Snapshot(
        val cards: List<SavedCard>,
        val columns: Int
    )

    /**
     * Resolved on every access, so it follows whatever PathManager.DIR_FILES_PRIVATE is at that
     * moment.
     */
    private val file: File get() = File(PathManager.DIR_FILES_PRIVATE, FILE_NAME)

    /**
     * 读取已保存的布局；从未保存或无法读取时为 null
     */
    suspend fun load(): Snapshot? = withContext(io) {
        val file = file
        if (!file.isFile) return@withContext null
        // A missing file returns null silently; a malformed one is logged and also gives null.
        runCatching { json.decodeFromString(Snapshot.serializer(), file.readText()) }
            .onFailure { Logger.warning(TAG, "Unable to read the home grid layout", it) }
            .getOrNull()
    }

    /**
     * 在后台保存 [cards] 的布局与列数 [columns]；之后的 [load] 会读到它
     */
    fun save(cards: List<GridCard>, columns: Int) {
        // Card values are copied here on the caller's thread, so the write stores the layout as it
        // was at this call.
        val snapshot = Snapshot(
            cards = cards.map { card ->
                SavedCard(
                    id = card.id,
                    type = card.type.typeId,
                    x = card.layout.x,
                    y = card.layout.y,
                    width = card.layout.width,
                    height = card.layout.height
                )
            },
            columns = columns
        )
        val target = file
        scope.launch {
            runCatching {
                // Written aside first, so a crash mid-write leaves the last layout intact.
                val temp = File(target.parentFile, "$FILE_NAME.tmp")
                temp.writeText(json.encodeToString(Snapshot.serializer(), snapshot))
                // When rename reports failure, the text is copied into the target directly and the
                // temp file removed.
                if (!temp.renameTo(target)) {
                    target.writeText(temp.readText())
                    temp.delete()
                }
            }.onFailure { Logger.warning(TAG, "Unable to save the home grid layout", it) }
        }
    }
}
