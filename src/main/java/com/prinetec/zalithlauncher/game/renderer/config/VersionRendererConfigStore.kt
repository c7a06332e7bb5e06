/*
 * Keeps one game version's renderer option values and enabled flags as a single JSON document,
 * held in memory and rewritten on each change. Reads answer from the in-memory copy. Each put or
 * remove goes through update, which swaps in a changed copy of that renderer's entries, writes the
 * whole document and signals RendererConfigChanges. The reads and update lock the same instance,
 * so a read never sees a half-applied change.
 */
package com.prinetec.zalithlauncher.game.renderer.config

import com.prinetec.zalithlauncher.path.GLOBAL_JSON
import com.prinetec.zalithlauncher.utils.logging.Logger
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import java.io.File

/**
 * One version's renderer settings, kept in [FILE_NAME] in the version folder. The file is read
 * once and written whole after every change; a missing or unreadable file counts as empty.
 */
class VersionRendererConfigStore(versionFolder: File) : RendererConfigStore {
    private val file = File(versionFolder, FILE_NAME)
    /**
     * Loaded once at construction, so later changes to the file from anywhere else are not seen.
     */
    private var config: StoredRendererConfig = load()

    @Synchronized
    override fun getValue(rendererId: String, entryId: String): ConfigScalar? =
        config.renderers[rendererId]?.values?.get(entryId)?.decodeScalar()

    override fun putValue(rendererId: String, entryId: String, value: ConfigScalar) = update(rendererId) {
        it.copy(values = it.values + (entryId to value.toJson()))
    }

    @Synchronized
    override fun getEnabled(rendererId: String, entryId: String): Boolean? =
        config.renderers[rendererId]?.enabled?.get(entryId)

    override fun putEnabled(rendererId: String, entryId: String, enabled: Boolean) = update(rendererId) {
        it.copy(enabled = it.enabled + (entryId to enabled))
    }

    override fun removeEntry(rendererId: String, entryId: String) = update(rendererId) {
        it.copy(values = it.values - entryId, enabled = it.enabled - entryId)
    }

    /**
     * Returning null removes the renderer's whole section.
     */
    override fun removeRenderer(rendererId: String) = update(rendererId) { null }

    @Synchronized
    override fun keys(rendererId: String): Set<String> =
        config.renderers[rendererId]?.let { it.values.keys + it.enabled.keys }.orEmpty()

    /** Replaces one renderer's entries; an empty or null result drops the renderer. */
    @Synchronized
    private fun update(rendererId: String, change: (StoredRendererEntries) -> StoredRendererEntries?) {
        // A renderer with nothing stored starts from empty entries. If the change leaves both maps
        // empty, as after removing the last entry, the section is dropped rather than kept empty.
        val entries = change(config.renderers[rendererId] ?: StoredRendererEntries())
            ?.takeIf { it.values.isNotEmpty() || it.enabled.isNotEmpty() }
        config = config.copy(
            renderers = if (entries == null) config.renderers - rendererId else config.renderers + (rendererId to entries)
        )
        // The in-memory copy is already replaced, so a failed write is only logged, and later
        // reads still return the change.
        runCatching {
            file.parentFile?.mkdirs()
            file.writeText(GLOBAL_JSON.encodeToString(StoredRendererConfig.serializer(), config))
        }.onFailure { Logger.warning("RendererConfigStore", "Failed to save ${file.absolutePath}", it) }
        RendererConfigChanges.bump()
    }

    private fun load(): StoredRendererConfig = file.takeIf { it.isFile }?.let {
        runCatching { GLOBAL_JSON.decodeFromString(StoredRendererConfig.serializer(), it.readText()) }
            .onFailure { e -> Logger.warning("RendererConfigStore", "Failed to read ${file.absolutePath}", e) }
            .getOrNull()
    } ?: StoredRendererConfig()

    // A JSON string stays a string even when it reads like a number; other primitives are tried as
    // boolean, then integer, then double.
    private fun JsonElement.decodeScalar(): ConfigScalar? {
        // An object or array counts as no stored value.
        val primitive = this as? JsonPrimitive ?: return null
        if (primitive.isString) return ConfigScalar.StringValue(primitive.content)
        // Booleans are tried first. A stored 3 becomes an IntValue, while 3.5, or 3000000000 (too
        // large for an Int), becomes a DoubleValue. A JSON null matches none of these and gives
        // null.
        return primitive.booleanOrNull?.let(ConfigScalar::BooleanValue)
            ?: primitive.intOrNull?.let(ConfigScalar::IntValue)
            ?: primitive.doubleOrNull?.let(ConfigScalar::DoubleValue)
    }

    companion object {
        const val FILE_NAME = "renderer_config.json"
    }
}
