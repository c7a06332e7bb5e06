/*
 * Works out each renderer config entry's current value and enabled flag. resolveRendererConfig
 * walks the spec's entries in order and resolves each one through resolveEntry. It records each
 * value so that later ordered-choice entries can inherit from earlier ones. A value comes from the
 * version store, then the global store, then the default, and it always passes through the entry's
 * coerce.
 */
package com.prinetec.zalithlauncher.game.renderer.config

fun resolveEntry(
    rendererId: String,
    entry: ConfigEntry,
    localStore: RendererConfigStore?,
    globalStore: RendererConfigStore? = null,
    inheritedValues: Map<String, ConfigScalar> = emptyMap()
): ResolvedEntryState {
    val localValue = localStore?.getValue(rendererId, entry.id)
    // When the same store is passed as both local and global, it is consulted only once, as local.
    val activeGlobalStore = globalStore?.takeIf { it !== localStore }
    val globalValue = activeGlobalStore?.getValue(rendererId, entry.id)
    val localEnabled = localStore?.getEnabled(rendererId, entry.id)
    val globalEnabled = activeGlobalStore?.getEnabled(rendererId, entry.id)
    val enabled =
        entry.defaultEnabled?.let { localEnabled ?: globalEnabled ?: it }
    val orderedEntry = entry as? OrderedChoiceEntry
    val defaultValue = orderedEntry?.defaultValue(
        orderedEntry.inheritFrom?.let(inheritedValues::get)
    ) ?: entry.defaultValue
    return ResolvedEntryState(
        value = entry.coerce(localValue ?: globalValue ?: defaultValue),
        enabled = enabled
    )
}

fun resolveRendererConfig(
    rendererId: String,
    spec: RendererConfigSpec,
    versionStore: VersionRendererConfigStore? = null,
    globalStore: RendererConfigStore = GlobalRendererConfigStore
): ResolvedRendererConfig {
    val resolvedValues = mutableMapOf<String, ConfigScalar>()
    val entries = spec.entries.map { entry ->
        val state =
            resolveEntry(rendererId, entry, versionStore, globalStore, resolvedValues)
        // An entry can only inherit values of entries listed before it.
        resolvedValues[entry.id] = state.value
        ResolvedConfigEntry(entry, state.value, state.enabled)
    }
    return ResolvedRendererConfig(
        fixedEnv = spec.fixedEnv,
        entries = entries
    )
}

// An empty string value falls back to the entry's empty value
internal fun effectiveNumberValue(entry: NumberEntry, value: ConfigScalar?): ConfigScalar? =
    if ((value as? ConfigScalar.StringValue)?.value?.isEmpty() == true) entry.emptyValue else value
