package com.prinetec.zalithlauncher.setting.unit

import androidx.compose.runtime.mutableStateOf
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * One setting stored in MMKV under [key]. The value is read from storage on first use and then
 * kept in memory, published both as Compose state and as a flow.
 */
abstract class AbstractSettingUnit<V>(
    val key: String,
    val defaultValue: V
) {
    // Lazy, because subclasses set their range after this constructor has run
    private val _flow: MutableStateFlow<V> by lazy { MutableStateFlow(load(MMKV.defaultMMKV())) }
    private val _state by lazy { mutableStateOf(_flow.value) }

    /**
     * The current value; a composable that reads it recomposes when it changes.
     */
    val state: V get() = _state.value

    val flow: StateFlow<V> get() = _flow

    val value: V get() = _flow.value

    /**
     * Checks [value] against the setting's rules, stores it and publishes it.
     */
    fun save(value: V) {
        val checked = check(value)
        store(MMKV.defaultMMKV(), checked)
        _flow.value = checked
        _state.value = checked
    }

    /**
     * Brings a value into the setting's range; by default every value is allowed.
     */
    protected open fun check(value: V): V = value

    /**
     * The stored value, or [defaultValue] when nothing is stored.
     */
    protected abstract fun load(mmkv: MMKV): V

    protected abstract fun store(mmkv: MMKV, value: V)
}
