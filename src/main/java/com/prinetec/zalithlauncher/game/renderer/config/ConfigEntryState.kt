/*
 * Tracks the current value and enabled flag of one renderer config entry as Compose state, with
 * edits kept in memory until save is called. reload reads the local store's stored value and flag
 * for this entry, then takes the shown value and flag from resolveEntry, which is given both
 * stores and the inherited values. save writes only the parts that differ from what the local
 * store holds, and reset removes the local entry and then reloads.
 */
package com.prinetec.zalithlauncher.game.renderer.config

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class ConfigEntryState(
    private val rendererId: String,
    val entry: ConfigEntry,
    private val localStore: RendererConfigStore,
    private val globalStore: RendererConfigStore,
    private val inheritedValues: () -> Map<String, ConfigScalar> = { emptyMap() }
) {
    var value: ConfigScalar by mutableStateOf(entry.defaultValue)
        private set

    var enabled: Boolean? by mutableStateOf(entry.defaultEnabled)
        private set

    var isOverridden by mutableStateOf(false)
        private set

    // Copies of what the local store last held for this entry; null means nothing is stored
    // locally.
    private var storedValue: ConfigScalar? = null
    private var storedEnabled: Boolean? = null
    private var valueModified = false
    private var pendingEnabled: Boolean? = null

    init {
        reload()
    }

    fun saveValue(newValue: ConfigScalar) {
        value = entry.coerce(newValue)
        valueModified = true
        isOverridden = true
    }

    fun saveEnabled(newValue: Boolean) {
        if (newValue && entry is OrderedChoiceEntry) {
            // Reloading only when no edit is pending keeps an unsaved value, and marking the value
            // modified lets save also write that value if it differs from the stored one.
            if (!valueModified) reload()  // ensure value is loaded before enabling
            valueModified = true
        }
        enabled = newValue
        pendingEnabled = newValue
        isOverridden = true
    }

    // A value edited back to the stored value counts as unmodified.
    val isModified: Boolean
        get() = (valueModified && storedValue != value) ||
                (pendingEnabled != null && storedEnabled != pendingEnabled)

    fun save() {
        if (valueModified && storedValue != value) {
            localStore.putValue(rendererId, entry.id, value)
            storedValue = value
        }

        pendingEnabled?.takeIf { storedEnabled != it }?.let {
            localStore.putEnabled(rendererId, entry.id, it)
            storedEnabled = it
        }

        valueModified = false
        pendingEnabled = null
        updateOverride()
    }

    fun reset() {
        localStore.removeEntry(rendererId, entry.id)
        reload()
    }

    fun reload() {
        storedValue = localStore.getValue(rendererId, entry.id)
        storedEnabled = localStore.getEnabled(rendererId, entry.id)

        val resolved = resolveEntry(
            rendererId, entry, localStore, globalStore, inheritedValues()
        )
        value = resolved.value
        enabled = resolved.enabled
        valueModified = false
        pendingEnabled = null
        updateOverride()
    }

    private fun updateOverride() {
        isOverridden = storedValue != null || storedEnabled != null
    }
}
