package com.prinetec.zalithlauncher.setting.unit

import com.tencent.mmkv.MMKV

/**
 * Values outside [valueRange] are brought to its nearest end, both when saved and when read.
 */
class IntSettingUnit(
    key: String,
    defaultValue: Int,
    val valueRange: IntRange
) : AbstractSettingUnit<Int>(key, defaultValue) {
    override fun check(value: Int): Int = value.coerceIn(valueRange)

    override fun load(mmkv: MMKV): Int = check(mmkv.decodeInt(key, defaultValue))

    override fun store(mmkv: MMKV, value: Int) {
        mmkv.encode(key, value)
    }
}
