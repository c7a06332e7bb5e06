/*
 * Keeps a true/false setting as an MMKV bool under its key; when nothing is stored, loading gives
 * the default.
 */
package com.prinetec.zalithlauncher.setting.unit

import com.tencent.mmkv.MMKV

class BooleanSettingUnit(key: String, defaultValue: Boolean) : AbstractSettingUnit<Boolean>(key, defaultValue) {
    override fun load(mmkv: MMKV): Boolean = mmkv.decodeBool(key, defaultValue)

    override fun store(mmkv: MMKV, value: Boolean) {
        mmkv.encode(key, value)
    }
}
