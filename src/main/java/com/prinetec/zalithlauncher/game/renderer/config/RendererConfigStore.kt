package com.prinetec.zalithlauncher.game.renderer.config

/**
 * Stores renderer configuration values and enabled flags, keyed by renderer id and entry id.
 * A null result means the store holds nothing for that entry.
 */
interface RendererConfigStore {
    fun getValue(rendererId: String, entryId: String): ConfigScalar?

    fun putValue(rendererId: String, entryId: String, value: ConfigScalar)

    fun getEnabled(rendererId: String, entryId: String): Boolean?

    fun putEnabled(rendererId: String, entryId: String, enabled: Boolean)

    /** Drops both the value and the enabled flag of one entry. */
    fun removeEntry(rendererId: String, entryId: String)

    /** Drops everything stored for one renderer. */
    fun removeRenderer(rendererId: String)

    /** Ids of the entries this store holds anything for. */
    fun keys(rendererId: String): Set<String>
}
