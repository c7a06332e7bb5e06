/*
 * Stores per-renderer config entries in a multi-process MMKV store named "RendererConfiguration",
 * under keys "<rendererId>:<entryId>:value" and "<rendererId>:<entryId>:enabled". Values are
 * written as strings with a two-character type tag and decoded back into ConfigScalar on read.
 * Every put and remove method calls RendererConfigChanges.bump() after writing. migrateLegacy
 * copies entries from a second store, "RendererEnvConfig", behind a per-renderer completion flag.
 */
package com.prinetec.zalithlauncher.game.renderer.config

import com.prinetec.zalithlauncher.utils.logging.Logger
import com.tencent.mmkv.MMKV

object GlobalRendererConfigStore : RendererConfigStore {
    /**
     * The getter calls MMKV.mmkvWithID on every access instead of holding an instance.
     */
    private val mmkv: MMKV
        get() = MMKV.mmkvWithID("RendererConfiguration", MMKV.MULTI_PROCESS_MODE)

    /**
     * Only migrateLegacy reads this store, and only to copy its keys and then delete them.
     */
    private val legacyMmkv: MMKV
        get() = MMKV.mmkvWithID("RendererEnvConfig", MMKV.MULTI_PROCESS_MODE)

    override fun getValue(rendererId: String, entryId: String): ConfigScalar? {
        // A missing key and a stored string that decodeScalar rejects both come back as null.
        return mmkv.getString(valueKey(rendererId, entryId), null)?.decodeScalar()
    }

    override fun putValue(rendererId: String, entryId: String, value: ConfigScalar) {
        mmkv.putString(valueKey(rendererId, entryId), value.encode()).apply()
        RendererConfigChanges.bump()
    }

    override fun getEnabled(rendererId: String, entryId: String): Boolean? {
        // Checking containsKey first lets an unset flag read as null instead of the getBoolean
        // default of false.
        return mmkv.takeIf { it.containsKey(enabledKey(rendererId, entryId)) }
            ?.getBoolean(enabledKey(rendererId, entryId), false)
    }

    override fun putEnabled(
        rendererId: String,
        entryId: String,
        enabled: Boolean
    ) {
        mmkv.putBoolean(enabledKey(rendererId, entryId), enabled).apply()
        RendererConfigChanges.bump()
    }

    override fun removeEntry(rendererId: String, entryId: String) {
        mmkv.remove(valueKey(rendererId, entryId))
        mmkv.remove(enabledKey(rendererId, entryId))
        RendererConfigChanges.bump()
    }

    override fun removeRenderer(rendererId: String) {
        // The trailing colon keeps renderer "gl" from matching the keys of renderer "gl2". Both
        // the value key and the enabled key of every entry are removed.
        val prefix = "$rendererId:"
        mmkv.allKeys()
            ?.filter { it.startsWith(prefix) }
            ?.forEach(mmkv::remove)
        RendererConfigChanges.bump()
    }

    override fun keys(rendererId: String): Set<String> {
        val prefix = "$rendererId:"
        // Both key kinds of one entry reduce to the same id, so the set holds it once. For
        // example, "gl:vsync:value" and "gl:vsync:enabled" both give "vsync".
        return mmkv.allKeys()
            ?.filter { it.startsWith(prefix) }
            ?.mapTo(mutableSetOf()) { key ->
                key.removePrefix(prefix)
                    .removeSuffix(":enabled")
                    .removeSuffix(":value")
            }
            .orEmpty()
    }

    /**
     * Copies entries from the legacy store into this one (existing entries win),
     * then deletes the legacy entries. Runs only once per renderer.
     */
    @Synchronized
    fun migrateLegacy(rendererId: String, legacyKeys: List<String>) {
        val completedKey = "migration:$rendererId"
        // The flag is set only after every copy and delete has succeeded. A run that throws is
        // logged, and the migration is tried again on the next call.
        if (mmkv.getBoolean(completedKey, false)) return

        runCatching {
            val legacy = legacyMmkv
            val allKeys = legacy.allKeys().orEmpty()
            legacyKeys.forEach { legacyId ->
                val prefix = "$legacyId:"
                allKeys
                    .filter { it.startsWith(prefix) }
                    .forEach { key ->
                        val entryId = key.removePrefix(prefix)
                        // Legacy keys ending in ":check" become enabled flags. For example, with
                        // legacyId "env", the key "env:VSYNC:check" writes
                        // "<rendererId>:VSYNC:enabled".
                        if (entryId.endsWith(":check")) {
                            val newId = entryId.removeSuffix(":check")
                            val enabledKey = enabledKey(rendererId, newId)
                            if (!mmkv.containsKey(enabledKey)) {
                                mmkv.putBoolean(enabledKey, legacy.getBoolean(key, false)).apply()
                            }
                        } else {
                            val valueKey = valueKey(rendererId, entryId)
                            if (!mmkv.containsKey(valueKey)) {
                                // A legacy key with no string value is skipped; return@forEach
                                // ends only this key's iteration.
                                val value = legacy.getString(key, null) ?: return@forEach
                                // Legacy values are always copied as string scalars, so they later
                                // decode as StringValue whatever their text is.
                                mmkv.putString(valueKey, ConfigScalar.StringValue(value).encode()).apply()
                            }
                        }
                    }
            }

            // Deletion starts only after every legacyId has been copied. It uses the key list
            // captured before copying.
            legacyKeys.forEach { legacyId ->
                val prefix = "$legacyId:"
                allKeys.filter { it.startsWith(prefix) }.forEach(legacy::remove)
            }
            // None of the migration writes call RendererConfigChanges.bump().
            mmkv.putBoolean(completedKey, true).apply()
        }.onFailure { throwable ->
            Logger.warning(
                "RendererConfigStore",
                "Failed to migrate global renderer configuration for $rendererId",
                throwable
            )
        }
    }

    private fun valueKey(rendererId: String, entryId: String) = "$rendererId:$entryId:value"

    private fun enabledKey(rendererId: String, entryId: String) = "$rendererId:$entryId:enabled"

    // Stored values carry a two-character type prefix
    private fun ConfigScalar.encode(): String = when (this) {
        is ConfigScalar.StringValue -> "s:$value"
        is ConfigScalar.BooleanValue -> "b:$value"
        is ConfigScalar.IntValue -> "i:$value"
        is ConfigScalar.DoubleValue -> "d:$value"
    }

    private fun String.decodeScalar(): ConfigScalar? {
        // The two-character tag is required, so anything shorter decodes as null.
        if (length < 2) return null
        val body = substring(2)
        // For example, "i:42" gives IntValue(42), while "b:yes" gives null because
        // toBooleanStrictOrNull accepts only "true" or "false".
        return when (substring(0, 2)) {
            "s:" -> ConfigScalar.StringValue(body)
            "b:" -> body.toBooleanStrictOrNull()?.let(ConfigScalar::BooleanValue)
            "i:" -> body.toIntOrNull()?.let(ConfigScalar::IntValue)
            "d:" -> body.toDoubleOrNull()?.let(ConfigScalar::DoubleValue)
            else -> null
        }
    }
}
