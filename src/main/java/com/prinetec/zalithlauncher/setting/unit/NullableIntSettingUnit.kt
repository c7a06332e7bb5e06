package com.prinetec.zalithlauncher.setting.unit

import com.tencent.mmkv.MMKV

/**
 * Like [IntSettingUnit], but null is a value of its own: saving null removes the stored value.
 */
class NullableIntSettingUnit(
    key: String,
    defaultValue: Int?,
    val valueRange: IntRange
) : AbstractSettingUnit<Int?>(key, defaultValue) {
    override fun check(value: Int?): Int? = value?.coerceIn(valueRange)

    override fun load(mmkv: MMKV): Int? =
        if (mmkv.containsKey(key)) check(mmkv.decodeInt(key, 0)) else defaultValue

    override fun store(mmkv: MMKV, value: Int?) {
        if (value == null) mmkv.remove(key) else mmkv.encode(key, value)
    }
}
