package com.prinetec.zalithlauncher.setting.unit

import com.tencent.mmkv.MMKV

/**
 * Stores the entry's name; [getEnum] maps a stored name back to an entry, and a name it gives
 * null for falls back to the default.
 */
class EnumSettingUnit<E : Enum<E>>(
    key: String,
    defaultValue: E,
    private val getEnum: (String) -> E?
) : AbstractSettingUnit<E>(key, defaultValue) {
    override fun load(mmkv: MMKV): E = mmkv.decodeString(key)?.let(getEnum) ?: defaultValue

    override fun store(mmkv: MMKV, value: E) {
        mmkv.encode(key, value.name)
    }
}
