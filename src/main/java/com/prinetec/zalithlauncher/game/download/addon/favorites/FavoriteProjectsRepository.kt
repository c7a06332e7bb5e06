package com.prinetec.zalithlauncher.game.download.addon.favorites

import com.prinetec.zalithlauncher.game.download.addon.platform.Platform
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * The store of one platform's favourites, keyed by project ID.
 */
fun favoritesMMKV(platform: Platform): MMKV =
    MMKV.mmkvWithID("favorites_${platform.name.lowercase()}", MMKV.SINGLE_PROCESS_MODE)

/**
 * The favourite projects of every platform, read from their stores and kept in memory.
 */
object FavoriteProjectsRepository {
    private val loadLock = Mutex()

    @Volatile
    private var loaded = false

    private val _projectsFlow = MutableStateFlow<Map<FavoriteKey, FavoriteEntry>>(emptyMap())
    val projectsFlow: StateFlow<Map<FavoriteKey, FavoriteEntry>> = _projectsFlow

    /** The favourites known now; empty until loaded. */
    val projects: Map<FavoriteKey, FavoriteEntry>
        get() = _projectsFlow.value

    /** Reads every platform's store again. */
    suspend fun readAll(): Map<FavoriteKey, FavoriteEntry> = withContext(Dispatchers.IO) {
        val all = Platform.entries.flatMap { platform ->
            val store = favoritesMMKV(platform)
            store.allKeys().orEmpty().mapNotNull { projectId ->
                store.decodeParcelable(projectId, FavoriteProject::class.java)?.let { project ->
                    val key = FavoriteKey(platform, projectId)
                    key to FavoriteEntry(key, project)
                }
            }
        }.toMap()
        _projectsFlow.value = all
        loaded = true
        all
    }

    /** Reads the stores once; later calls return at once. */
    suspend fun ensureLoaded() {
        if (loaded) return
        loadLock.withLock { if (!loaded) readAll() }
    }

    suspend fun saveFavorite(platform: Platform, project: FavoriteProject) {
        ensureLoaded()
        withContext(Dispatchers.IO) { saveFavoriteEncoded(platform, project) }
        val key = FavoriteKey(platform, project.projectId)
        _projectsFlow.update { it + (key to FavoriteEntry(key, project)) }
    }

    suspend fun removeFavorite(key: FavoriteKey) {
        ensureLoaded()
        withContext(Dispatchers.IO) { removeStoredFavorite(key.platform, key.projectId) }
        _projectsFlow.update { it - key }
    }

    /**
     * Asks the platform for the project again and keeps its new title, summary, icon and counts,
     * with the time it was added unchanged.
     */
    suspend fun refreshEntry(entry: FavoriteEntry) {
        val remote = entry.key.platform.getProject(entry.key.projectId).first()
        val merged = remote.toFavoriteProject(entry.project.classes).copy(
            classes = entry.project.classes,
            followTime = entry.project.followTime
        )
        withContext(Dispatchers.IO) { mergeFavoriteCache(remote, merged) }
        _projectsFlow.update { current ->
            // A favourite removed while its refresh ran stays removed.
            if (entry.key in current) current + (entry.key to FavoriteEntry(entry.key, merged)) else current
        }
    }
}
