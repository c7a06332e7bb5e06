package com.prinetec.zalithlauncher.setting

import com.prinetec.zalithlauncher.setting.unit.AbstractSettingUnit
import com.prinetec.zalithlauncher.setting.unit.BooleanSettingUnit
import com.prinetec.zalithlauncher.setting.unit.IntSettingUnit
import com.prinetec.zalithlauncher.setting.unit.StringSettingUnit

/**
 * A group of settings. The helpers below build a unit and add it to [refreshableList]; units
 * built directly must be added by hand.
 */
abstract class SettingsRegistry {
    val refreshableList = mutableListOf<AbstractSettingUnit<*>>()

    protected fun stringSetting(key: String, defaultValue: String) =
        StringSettingUnit(key, defaultValue).also { refreshableList.add(it) }

    protected fun boolSetting(key: String, defaultValue: Boolean) =
        BooleanSettingUnit(key, defaultValue).also { refreshableList.add(it) }

    /**
     * Without [valueRange], every Int is allowed.
     */
    protected fun intSetting(
        key: String,
        defaultValue: Int,
        valueRange: IntRange = Int.MIN_VALUE..Int.MAX_VALUE
    ) = IntSettingUnit(key, defaultValue, valueRange).also { refreshableList.add(it) }
}
