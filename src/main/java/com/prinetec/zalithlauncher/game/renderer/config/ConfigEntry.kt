package com.prinetec.zalithlauncher.game.renderer.config

/**
 * A single user-facing configuration entry declared by a renderer.
 *
 * Implementations are stateless definitions. Current values are kept in
 * [ConfigEntryState].
 */
sealed interface ConfigEntry {
    /**
     * Key under which a state stores its value and enabled flag, combined with the renderer id.
     */
    val id: String
    val title: ConfigText?
    val description: ConfigText?
    val target: ConfigTarget
    /**
     * Seeds a state's value before its first reload replaces it with the resolved one.
     */
    val defaultValue: ConfigScalar

    /**
     * When non-null, this entry owns a whole feature switch.
     *
     * - `true`  → the entry is enabled by default, and can be disabled by the user.
     * - `false` → the entry starts disabled; the user can enable it.
     */
    val defaultEnabled: Boolean? get() = null

    /** Converts a value into one this entry accepts. */
    fun coerce(value: ConfigScalar): ConfigScalar
}
