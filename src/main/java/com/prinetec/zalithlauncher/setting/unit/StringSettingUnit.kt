/*
 * Keeps a text setting as an MMKV string under its key; when decodeString returns null, loading
 * gives the default.
 */
package com.prinetec.zalithlauncher.setting.unit

import com.tencent.mmkv.MMKV

class StringSettingUnit(key: String, defaultValue: String) : AbstractSettingUnit<String>(key, defaultValue) {
    override fun load(mmkv: MMKV): String = mmkv.decodeString(key) ?: defaultValue

    override fun store(mmkv: MMKV, value: String) {
        mmkv.encode(key, value)
    }
}
