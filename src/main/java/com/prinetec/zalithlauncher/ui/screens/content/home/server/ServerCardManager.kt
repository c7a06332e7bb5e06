/*
 * Holds the home server cards in a StateFlow backed by a JSON list file, and their ping results in
 * a separate status map. Edits take lock, call ensureLoaded, then save, which publishes the new
 * list before writing it. setVisibleCards calls refresh for ids that newly appear; refresh shows
 * Pinging, replaces any running ping job for that card and stores Done only if the card is
 * unchanged when the ping ends.
 */
package com.prinetec.zalithlauncher.ui.screens.content.home.server

import com.prinetec.zalithlauncher.game.version.multiplayer.ResolvedServerAddress
import com.prinetec.zalithlauncher.game.version.multiplayer.ServerPingResult
import com.prinetec.zalithlauncher.game.version.multiplayer.pingServer
import com.prinetec.zalithlauncher.path.PathManager
import com.prinetec.zalithlauncher.utils.logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import java.io.File
import java.net.InetSocketAddress
import java.util.UUID

/**
 * 主页上的服务器卡片：名称与地址保存在应用目录下的 [FILE_NAME] 中；
 * 卡片进入可见区域时查询服务器状态。
 */
object ServerCardManager {
    private const val TAG = "ServerCardManager"
    private const val FILE_NAME = "home_server_cards.json"

    /** The port a server address without one means. */
    private const val DEFAULT_PORT = 25565

    /** The protocol sent in the handshake; a status request is answered whatever it names. */
    private const val PING_PROTOCOL = 767
    private const val PING_TIMEOUT_MS = 5000L

    private val json = Json { ignoreUnknownKeys = true }
    /**
     * Ping jobs run here; SupervisorJob stops one failing ping from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Guards loadedFrom, visibleIds, pingJobs and each read-modify-write of _cards.
     */
    private val lock = Any()

    /**
     * The file the cards were read from and that save writes to; null before the first load.
     */
    private var loadedFrom: File? = null
    private var visibleIds: Set<String> = emptySet()
    private val pingJobs = mutableMapOf<String, Job>()

    private val _cards = MutableStateFlow<List<ServerCardState>>(emptyList())
    /** 服务器卡片，按添加顺序 */
    val cards: StateFlow<List<ServerCardState>> = _cards

    private val _statuses = MutableStateFlow<Map<String, ServerCardStatus>>(emptyMap())
    /** 各卡片最近一次查询的状态；从未查询的卡片没有条目 */
    val statuses: StateFlow<Map<String, ServerCardStatus>> = _statuses

    init {
        synchronized(lock) { ensureLoaded() }
    }

    /**
     * 添加一张服务器卡片，返回它的 id
     */
    fun addCard(name: String, address: String): String = synchronized(lock) {
        ensureLoaded()
        // Only the address is trimmed; the name is stored as given.
        val card = ServerCardState("server_${UUID.randomUUID()}", name, address.trim())
        save(_cards.value + card)
        card.id
    }

    /**
     * 修改卡片 [cardId] 的名称与地址；地址变化且卡片可见时重新查询
     */
    fun updateCard(cardId: String, name: String, address: String) {
        val changed = synchronized(lock) {
            ensureLoaded()
            val old = _cards.value.firstOrNull { it.id == cardId } ?: return
            val card = old.copy(name = name, address = address.trim())
            save(_cards.value.map { if (it.id == cardId) card else it })
            // Only an address change clears the status and pings again; a name change alone keeps
            // the last result.
            old.address != card.address
        }
        if (changed) {
            _statuses.update { it - cardId }
            // A card out of view stays without status until it newly enters the visible set.
            if (cardId in visibleIds) refresh(cardId)
        }
    }

    /**
     * 移除卡片 [cardId]；不是服务器卡片的 id 被忽略
     */
    fun removeCard(cardId: String) {
        synchronized(lock) {
            ensureLoaded()
            if (_cards.value.none { it.id == cardId }) return
            save(_cards.value.filter { it.id != cardId })
            pingJobs.remove(cardId)?.cancel()
        }
        _statuses.update { it - cardId }
    }

    /**
     * 可见区域内的服务器卡片变为 [ids]：新进入可见区域的卡片重新查询状态
     */
    fun setVisibleCards(ids: Set<String>) {
        val entered = synchronized(lock) {
            // Set difference: visible {a, b} then ids {b, c} gives {c}, so b is not pinged again
            // and a keeps its status.
            val entered = ids - visibleIds
            visibleIds = ids
            entered
        }
        entered.forEach(::refresh)
    }

    /**
     * 查询卡片 [cardId] 的服务器状态，取代仍在进行的查询
     */
    fun refresh(cardId: String) {
        // The card is captured as it is now; an unknown id does nothing.
        val card = _cards.value.firstOrNull { it.id == cardId } ?: return
        _statuses.update { it + (cardId to ServerCardStatus.Pinging) }
        synchronized(lock) {
            // Cancelling the previous job keeps an older ping from writing its result after this
            // one.
            pingJobs.remove(cardId)?.cancel()
            pingJobs[cardId] = scope.launch {
                val result = ping(card.address)
                // A card changed or removed meanwhile keeps what it has now.
                if (_cards.value.any { it == card }) {
                    _statuses.update { it + (cardId to ServerCardStatus.Done(result)) }
                }
            }
        }
    }

    private suspend fun ping(address: String): ServerPingResult {
        // Parse errors and any exception building the socket address become a Failed result
        // instead of escaping the coroutine.
        val resolved = runCatching {
            val (host, port) = parseAddress(address)
            ResolvedServerAddress(address, host, port, InetSocketAddress(host, port))
        }.getOrElse { return ServerPingResult.Failed(it) }
        return pingServer(resolved, PING_PROTOCOL, PING_TIMEOUT_MS)
    }

    /**
     * 把 `主机[:端口]` 拆成主机与端口；IPv6 地址写在方括号中，如 `[::1]:25565`
     */
    internal fun parseAddress(address: String): Pair<String, Int> {
        val text = address.trim()
        require(text.isNotEmpty()) { "The server address is empty" }
        // For example "host:25570" gives host and "25570", "host" gives no port, and "::1" with
        // two colons is kept whole as the host.
        val (host, port) = when {
            text.startsWith("[") -> {
                val end = text.indexOf(']')
                require(end > 0) { "Unclosed IPv6 address: $text" }
                // "[::1]" and "[::1]:" both leave no port, so the default applies.
                text.substring(1, end) to text.substring(end + 1).removePrefix(":").takeIf { it.isNotEmpty() }
            }
            // More than one colon without brackets is a bare IPv6 address.
            text.count { it == ':' } == 1 -> text.substringBefore(':') to text.substringAfter(':')
            else -> text to null
        }
        // A non-numeric or empty port fails, e.g. "host:" or "host:abc"; no port at all means
        // 25565.
        val portNumber = port?.let { requireNotNull(it.toIntOrNull()) { "Invalid port: $it" } } ?: DEFAULT_PORT
        // A numeric port outside the range fails too, e.g. 0 or 70000.
        require(portNumber in 1..65535) { "Port out of range: $portNumber" }
        return host to portNumber
    }

    /** Reads the cards, again whenever the app's folder changed. */
    private fun ensureLoaded() {
        val file = File(PathManager.DIR_FILES_PRIVATE, FILE_NAME)
        // File equality is by path, so this reloads only when the folder path differs from the
        // last load.
        if (file == loadedFrom) return
        loadedFrom = file
        _cards.value = file.takeIf { it.isFile }?.let {
            runCatching { json.decodeFromString(ListSerializer(ServerCardState.serializer()), it.readText()) }
                .onFailure { e -> Logger.warning(TAG, "Unable to read the server cards", e) }
                .getOrNull()
        } ?: emptyList()
        // Statuses are cleared because they belong to the cards just replaced.
        _statuses.value = emptyMap()
    }

    private fun save(cards: List<ServerCardState>) {
        // Published before writing; a failed write is only logged and the in-memory list stays.
        _cards.value = cards
        loadedFrom?.let { file ->
            runCatching { file.writeText(json.encodeToString(ListSerializer(ServerCardState.serializer()), cards)) }
                .onFailure { Logger.warning(TAG, "Unable to save the server cards", it) }
        }
    }
}
