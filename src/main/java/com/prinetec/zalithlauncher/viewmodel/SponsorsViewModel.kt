/*
 * Loads the monthly sponsors list for the sponsors dialog and publishes it as a DataOperation on
 * one StateFlow, while a second StateFlow says which dialog, if any, is open. Data is cached in
 * memory and in a JSON file that stores its fetch time. The startup load reuses a cache younger
 * than one day, and a manual refresh always goes to the network. Either path falls back to the
 * stale cache when the fetch fails. All cache reads and writes run on the IO dispatcher under one
 * mutex, and the last-month thank-you dialog is shown at most once per month, tracked in
 * SponsorPrefs.
 */
package com.prinetec.zalithlauncher.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.prinetec.zalithlauncher.path.GLOBAL_CLIENT
import com.prinetec.zalithlauncher.path.GLOBAL_JSON
import com.prinetec.zalithlauncher.path.PathManager
import com.prinetec.zalithlauncher.sponsor.MonthlySponsors
import com.prinetec.zalithlauncher.sponsor.SponsorPrefs
import com.prinetec.zalithlauncher.upgrade.GithubContentApi
import com.prinetec.zalithlauncher.utils.logging.Logger
import com.prinetec.zalithlauncher.utils.network.withRetry
import com.prinetec.zalithlauncher.utils.string.decodeBase64

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsChannel
import io.ktor.http.HttpMethod
import io.ktor.utils.io.jvm.javaio.toInputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.decodeFromStream
import java.util.concurrent.TimeUnit

/**
 * Endpoint returning a JSON object whose content field holds the sponsors JSON in base64, which
 * fetchRemote decodes in two steps.
 */
private const val SPONSORS_API_URL =
    "https://api.github.com/repos/ExampleOrg/ExampleRepo/contents/monthly_sponsors.json"
private const val SPONSORS_FILE = "monthly_sponsors.json"

/**
 * Freshness window of one day, 86,400,000 ms, compared against the cache age in isFresh.
 */
private val CACHE_TTL = TimeUnit.DAYS.toMillis(1)

/**
 * Loading state of the sponsors data: a closed set of four, so a when over it needs no else
 * branch.
 */
sealed interface DataOperation {
    // Initial state, and also set at the start of every load or refresh.
    data object Loading : DataOperation
    /** Neither the network nor the cache had anything. */
    data object Empty : DataOperation
    // Only produced when the sponsors list is non-empty.
    data class Result(val data: MonthlySponsors) : DataOperation
    /** The list is empty, but the data (and its lastMonth) is kept. */
    data class NoSponsors(val data: MonthlySponsors) : DataOperation
}

/**
 * 赞助者数据的文件缓存，[fetchTime] 为拉取时间
 */
@Serializable
internal data class SponsorsCache(
    val fetchTime: Long,
    val data: MonthlySponsors
)

class SponsorsViewModel : ViewModel() {
    /** 数据状态 */
    private val _data = MutableStateFlow<DataOperation>(DataOperation.Loading)
    /**
     * Written only from coroutines launched on the Main dispatcher.
     */
    val data: StateFlow<DataOperation> = _data.asStateFlow()

    /** UI 状态 */
    private val _ui = MutableStateFlow<SponsorsOperation>(SponsorsOperation.None)
    val ui: StateFlow<SponsorsOperation> = _ui.asStateFlow()

    /** 所有缓存操作需要在同一个 Mutex 下运行，避免竞态 */
    private val mutex = Mutex()

    /** 内存缓存 */
    private var cache: MonthlySponsors? = null
    /**
     * Epoch millis of the cached data's fetch; 0 means nothing was fetched or read yet, so isFresh
     * is false.
     */
    private var cacheTime = 0L

    /** 手动刷新的任务句柄，用于取消正在进行的刷新 */
    private var refreshJob: Job? = null

    /** 启动时加载数据，并判断是否需要显示上一月弹窗 */
    fun loadOnStart(showLastMonth: Boolean) {
        // State writes happen on Main, while the file and network work switches to IO inside
        // ensureData.
        viewModelScope.launch(Dispatchers.Main) {
            _data.value = DataOperation.Loading
            // 使用 ensureData 以尊重缓存
            val result = toDataOperation(ensureData())
            _data.value = result
            // Only the startup path checks the last-month report; refresh never does.
            if (showLastMonth) checkLastMonthReport(result)
        }
    }

    /** 强制刷新，始终跳过缓存，取消之前所有未完成的刷新请求 */
    fun refresh() {
        // Cancels an older refresh so it cannot publish its result after this newer one.
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch(Dispatchers.Main) {
            _data.value = DataOperation.Loading
            val result = toDataOperation(refreshData()) // 不判断时效
            _data.value = result
            refreshJob = null
        }
    }

    /** 打开 Dialog，数据为空时自动刷新 */
    fun openDialog() {
        _ui.value = SponsorsOperation.Show
        // Only Empty triggers a refresh; NoSponsors and Result keep the data already shown.
        if (_data.value is DataOperation.Empty) refresh()
    }

    /** 关闭 Dialog */
    fun closeDialog() {
        _ui.value = SponsorsOperation.None
    }

    /** 关闭上一月感谢弹窗并标记已读 */
    fun closeLastMonthDialog(settledMonth: String) {
        // Storing the month makes checkLastMonthReport return early for it on later starts.
        SponsorPrefs.lastReportMonth = settledMonth
        _ui.value = SponsorsOperation.None
    }

    /** 检查 lastMonth 是否值得感谢 */
    private fun checkLastMonthReport(data: DataOperation) {
        // Loading and Empty yield null, so no dialog is shown.
        val sponsors = data.dataOrNull() ?: return
        val lastMonth = sponsors.lastMonth
        // 不重复提示
        if (lastMonth.month == SponsorPrefs.lastReportMonth) return
        // 上月无赞助者时直接标记为已读
        if (lastMonth.list.isEmpty()) {
            SponsorPrefs.lastReportMonth = lastMonth.month
            return
        }
        // 正常显示
        _ui.value = SponsorsOperation.LastMonth
    }

    /**
     * Example: data fetched 23 hours ago is fresh, 25 hours ago is stale; with cacheTime 0 the age
     * is huge, so it is always stale.
     */
    private fun isFresh(): Boolean = System.currentTimeMillis() - cacheTime < CACHE_TTL

    /**
     * 获取数据：如果缓存新鲜则直接返回内存缓存，否则尝试获取远端，
     * 如果远端失败但缓存有旧数据，则返回旧数据。
     */
    private suspend fun ensureData(): MonthlySponsors? = withContext(Dispatchers.IO) {
        // The lock spans the file read and the network fetch, so a startup load and a refresh run
        // one after another instead of interleaving cache writes.
        mutex.withLock {
            if (cache == null) {
                // The file is read only while the memory cache is empty; its stored fetchTime may
                // be old, which then leads to a fetch.
                readCache()
            }
            if (cache != null && isFresh()) {
                cache
            } else {
                // On a failed fetch the stale cache is returned, or null if there is none, which
                // becomes Empty.
                fetchAndCache() ?: cache
            }
        }
    }

    /**
     * 强制从远端拉取，拉取失败则回退到缓存。
     * 用于手动刷新场景。
     */
    private suspend fun refreshData(): MonthlySponsors? = withContext(Dispatchers.IO) {
        mutex.withLock {
            // No freshness check here, so a refresh always hits the network first.
            fetchAndCache() ?: cache
        }
    }

    /** 拉取远端数据并写入内存和文件缓存，返回 null 代表失败 */
    private suspend fun fetchAndCache(): MonthlySponsors? {
        // On failure the memory cache and its time stay unchanged.
        val data = fetchRemote() ?: return null
        cache = data
        cacheTime = System.currentTimeMillis()
        // A failed file write is only logged, because the memory cache is already updated and the
        // fetched data is still returned.
        runCatching { writeCache(data) }
            .onFailure { Logger.warning("SponsorsVM", "Failed to write sponsors cache!", it) }
        return data
    }

    private fun readCache() {
        val file = PathManager.FILE_SPONSORS_CACHE
        // With no file the memory cache stays null.
        if (!file.isFile) return
        runCatching {
            // Malformed or mismatched JSON is logged and leaves the memory cache unset.
            GLOBAL_JSON.decodeFromString(SponsorsCache.serializer(), file.readText())
        }.onSuccess { cache ->
            this.cache = cache.data
            // Restoring the stored fetch time lets the one-day freshness survive an app restart.
            this.cacheTime = cache.fetchTime
        }.onFailure {
            Logger.warning("SponsorsVM", "Failed to read sponsors cache!", it)
        }
    }

    private fun writeCache(data: MonthlySponsors) {
        val cache = SponsorsCache(System.currentTimeMillis(), data)
        PathManager.FILE_SPONSORS_CACHE.writeText(GLOBAL_JSON.encodeToString(SponsorsCache.serializer(), cache))
    }

    private suspend fun fetchRemote(): MonthlySponsors? = withContext(Dispatchers.IO) {
        runCatching {
            // The request, the JSON decode and the base64 decode all run inside withRetry; any
            // exception leaving it is logged and turned into null.
            withRetry("Sponsors", 2) {
                val builder = HttpRequestBuilder()
                builder.url(SPONSORS_API_URL)
                builder.method = HttpMethod.Get
                val response = HttpStatement(builder, GLOBAL_CLIENT).execute()
                val stream = response.bodyAsChannel().toInputStream()
                val api = GLOBAL_JSON.decodeFromStream<GithubContentApi>(stream)
                val content = api.content.decodeBase64()
                GLOBAL_JSON.decodeFromString(MonthlySponsors.serializer(), content)
            }
        }.onFailure {
            Logger.warning("SponsorsVM", "Failed to fetch monthly sponsors!", it)
        }.getOrNull()
    }
}

/**
 * Example: fetched data with an empty sponsors list becomes NoSponsors, keeping lastMonth
 * available for the thank-you check.
 */
internal fun toDataOperation(data: MonthlySponsors?): DataOperation {
    return when {
        data == null -> DataOperation.Empty
        data.sponsors.isEmpty() -> DataOperation.NoSponsors(data)
        else -> DataOperation.Result(data)
    }
}

/**
 * Unwraps the two states that carry data, for checkLastMonthReport.
 */
internal fun DataOperation.dataOrNull(): MonthlySponsors? =
    when (this) {
        is DataOperation.Result -> data
        is DataOperation.NoSponsors -> data
        else -> null
    }
