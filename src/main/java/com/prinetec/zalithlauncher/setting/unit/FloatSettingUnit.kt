package com.prinetec.zalithlauncher.setting.unit

import com.tencent.mmkv.MMKV

/**
 * Values outside [valueRange] are brought to its nearest end, both when saved and when read.
 */
class FloatSettingUnit(
    key: String,
    defaultValue: Float,
    val valueRange: ClosedFloatingPointRange<Float>
) : AbstractSettingUnit<Float>(key, defaultValue) {
    override fun check(value: Float): Float = value.coerceIn(valueRange)

    override fun load(mmkv: MMKV): Float = check(mmkv.decodeFloat(key, defaultValue))

    override fun store(mmkv: MMKV, value: Float) {
        mmkv.encode(key, value)
    }
}
