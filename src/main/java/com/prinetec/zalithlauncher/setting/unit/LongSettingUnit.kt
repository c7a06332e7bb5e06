package com.prinetec.zalithlauncher.setting.unit

import com.tencent.mmkv.MMKV

/**
 * Values outside [valueRange] are brought to its nearest end, both when saved and when read.
 */
class LongSettingUnit(
    key: String,
    defaultValue: Long,
    val valueRange: LongRange
) : AbstractSettingUnit<Long>(key, defaultValue) {
    override fun check(value: Long): Long = value.coerceIn(valueRange)

    override fun load(mmkv: MMKV): Long = check(mmkv.decodeLong(key, defaultValue))

    override fun store(mmkv: MMKV, value: Long) {
        mmkv.encode(key, value)
    }
}
