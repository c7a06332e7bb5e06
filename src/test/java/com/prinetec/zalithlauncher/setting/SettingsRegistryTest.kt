package com.prinetec.zalithlauncher.setting

import com.prinetec.zalithlauncher.setting.enums.ResolutionRule
import com.prinetec.zalithlauncher.setting.unit.EnumSettingUnit
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingsRegistryTest {
    /** A registry like the app's own, made anew to stand for the next start. */
    private class Settings : SettingsRegistry() {
        val renderer = stringSetting("renderer", "default")
        val fullScreen = boolSetting("fullScreen", true)
        val ratio = intSetting("ratio", 100, 25..300)
        val rule = EnumSettingUnit("rule", ResolutionRule.PERCENTAGE) { ResolutionRule.entries.firstOrNull { v -> v.name == it } }
    }

    /** Reopens the stores from their files, as a new start of the app does. */
    private fun restart() = MMKV.initialize(RuntimeEnvironment.getApplication())

    @Test
    fun savedSettingsAreReadBackAfterARestart() {
        Settings().apply {
            renderer.save("zink")
            fullScreen.save(false)
            ratio.save(70)
            rule.save(ResolutionRule.CUSTOM)
        }
        restart()

        val settings = Settings()
        assertEquals("zink", settings.renderer.value)
        assertFalse(settings.fullScreen.state)
        assertEquals(70, settings.ratio.flow.value)
        assertEquals(ResolutionRule.CUSTOM, settings.rule.value)
    }

    @Test
    fun valuesOutsideTheRangeOrUnknownNamesAreNotKept() {
        val settings = Settings()
        settings.ratio.save(500)
        assertEquals(300, settings.ratio.value)
        settings.ratio.save(0)
        assertEquals(25, settings.ratio.state)

        // Values stored by another version of the app: out of today's range, or an unknown name
        MMKV.defaultMMKV().encode("ratio", 1000)
        MMKV.defaultMMKV().encode("rule", "STRETCH")
        restart()
        val next = Settings()
        assertEquals(300, next.ratio.value)
        assertEquals(ResolutionRule.PERCENTAGE, next.rule.value)
    }
}
