package com.prinetec.zalithlauncher.ui.screens.content.home.version

import com.prinetec.zalithlauncher.game.version.installed.Version
import com.prinetec.zalithlauncher.game.version.installed.VersionsManager
import com.prinetec.zalithlauncher.path.PathManager
import com.prinetec.zalithlauncher.utils.logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import java.io.File
import java.util.UUID

/**
 * 主页上的版本卡片：每个已安装的版本一张，用户移除的除外。
 *
 * 卡片经 [VersionsManager] 的监听器跟随版本的变化：新版本得到卡片，当前游戏目录中已删除的
 * 版本的卡片被移除，其他游戏目录的卡片保留（版本不可访问）。重命名由 [onVersionRenamed] 告知，
 * 卡片保持原 id 与位置。记录保存在应用目录下的 [FILE_NAME] 中。
 */
object VersionCardManager {
    private const val TAG = "VersionCardManager"
    private const val FILE_NAME = "home_version_cards.json"

    /** A version in a game directory; used for the versions whose cards the user removed. */
    @Serializable
    private data class RemovedVersion(val dir: VersionCardDir, val versionName: String)

    @Serializable
    private data class Saved(
        val cards: List<VersionCardRecord> = emptyList(),
        val removed: List<RemovedVersion> = emptyList()
    )

    private val json = Json { ignoreUnknownKeys = true }
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val lock = Any()

    private var loadedFrom: File? = null
    private var records: List<VersionCardRecord> = emptyList()
    private var removed: Set<RemovedVersion> = emptySet()

    /** The records and removed versions as they were before the last scan was followed. */
    private var beforeLastSync: Pair<List<VersionCardRecord>, Set<RemovedVersion>>? = null

    private val _cards = MutableStateFlow<List<VersionCardState>>(emptyList())
    /** 版本卡片，按添加顺序 */
    val cards: StateFlow<List<VersionCardState>> = _cards

    init {
        VersionsManager.registerListener { sync() }
        // The versions may have been scanned before this listener was added.
        scope.launch {
            VersionsManager.waitForRefresh()
            sync()
        }
    }

    /**
     * 移除卡片 [cardId]；它的版本之后不再自动得到卡片。不是版本卡片的 id 被忽略。
     */
    fun removeCard(cardId: String) {
        synchronized(lock) {
            ensureLoaded()
            val record = records.firstOrNull { it.id == cardId } ?: return
            records = records - record
            removed = removed + RemovedVersion(record.dir, record.versionName)
            saveAndPublish()
        }
    }

    /**
     * 游戏目录 [gameHome] 中的版本 [oldName] 已重命名为 [newName]：它的卡片改记新名字，保持 id 与位置。
     */
    fun onVersionRenamed(gameHome: String, oldName: String, newName: String) {
        val dir = VersionCardDir.fromGameHome(gameHome)
        fun RemovedVersion.isOld() = this.dir == dir && versionName == oldName
        fun VersionCardRecord.isOld() = this.dir == dir && versionName == oldName
        synchronized(lock) {
            ensureLoaded()
            // The scan the rename started may have come first, taking the version for a deleted one
            // and a new one: the rename then applies to what was there before that scan.
            val before = beforeLastSync
            val scannedFirst = records.none { it.isOld() } && removed.none { it.isOld() } &&
                    before != null && (before.first.any { it.isOld() } || before.second.any { it.isOld() })
            if (scannedFirst) {
                records = before!!.first
                removed = before.second
            }
            records = records.map { if (it.isOld()) it.copy(versionName = newName) else it }
            removed = removed.mapTo(mutableSetOf()) { if (it.isOld()) it.copy(versionName = newName) else it }
            if (scannedFirst) syncLocked() else saveAndPublish()
        }
    }

    private fun sync() = synchronized(lock) { syncLocked() }

    /** Brings the cards in line with the versions of the last scan; called holding [lock]. */
    private fun syncLocked() {
        ensureLoaded()
        beforeLastSync = records to removed
        val versions = VersionsManager.versions.value
        val dir = VersionCardDir.fromGameHome(VersionsManager.versionsHome().absoluteFile.parent!!)
        val names = versions.map { it.versionName }.toSet()
        // Cards of versions deleted from this game directory go; those of other directories stay.
        var next = records.filter { it.dir != dir || it.versionName in names }
        // A version deleted and installed again under its name gets a card again.
        removed = removed.filterTo(mutableSetOf()) { it.dir != dir || it.versionName in names }
        versions.forEach { version ->
            val name = version.versionName
            val hasCard = next.any { it.dir == dir && it.versionName == name }
            if (!hasCard && RemovedVersion(dir, name) !in removed) {
                next = next + VersionCardRecord("version_${UUID.randomUUID()}", dir, name)
            }
        }
        records = next
        saveAndPublish()
    }

    /** Reads the records, again whenever the app's folder changed. */
    private fun ensureLoaded() {
        val file = File(PathManager.DIR_FILES_PRIVATE, FILE_NAME)
        if (file == loadedFrom) return
        loadedFrom = file
        val saved = file.takeIf { it.isFile }?.let {
            runCatching { json.decodeFromString(Saved.serializer(), it.readText()) }
                .onFailure { e -> Logger.warning(TAG, "Unable to read the version cards", e) }
                .getOrNull()
        } ?: Saved()
        records = saved.cards
        removed = saved.removed.toSet()
        beforeLastSync = null
    }

    private fun saveAndPublish() {
        loadedFrom?.let { file ->
            runCatching {
                file.writeText(json.encodeToString(Saved.serializer(), Saved(records, removed.toList())))
            }.onFailure { Logger.warning(TAG, "Unable to save the version cards", it) }
        }
        val versions = VersionsManager.versions.value
        _cards.value = records.map { record -> VersionCardState(record, versions.find(record)) }
    }

    private fun List<Version>.find(record: VersionCardRecord): Version? = firstOrNull {
        it.versionName == record.versionName && VersionCardDir.fromGameHome(it.gameHome) == record.dir
    }
}
