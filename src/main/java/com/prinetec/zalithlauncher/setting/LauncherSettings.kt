package com.prinetec.zalithlauncher.setting

import com.prinetec.zalithlauncher.setting.enums.AppLanguage
import com.prinetec.zalithlauncher.setting.enums.BackgroundBlur
import com.prinetec.zalithlauncher.setting.enums.DarkMode
import com.prinetec.zalithlauncher.setting.unit.EnumSettingUnit
import com.prinetec.zalithlauncher.ui.theme.ColorThemeType

object LauncherSettings: SettingsRegistry() {
    // 启动器颜色主题
    val launcherColorTheme = EnumSettingUnit("launcherColorTheme", ColorThemeType.EMBERMIRE) { ColorThemeType.entries.firstOrNull { v -> v.name == it } }.also {
        refreshableList.add(it)
    }

    /**
     * The colour, as ARGB, that ColorThemeType.CUSTOM builds its scheme from.
     */
    val launcherCustomColor = intSetting("launcherCustomColor", 0xFFA63A17.toInt())

    // 深色模式
    val launcherDarkMode = EnumSettingUnit("launcherDarkMode", DarkMode.FollowSystem) { DarkMode.entries.firstOrNull { v -> v.name == it } }.also {
        refreshableList.add(it)
    }

    // 启动器语言
    val launcherLanguage = EnumSettingUnit("launcherLanguage", AppLanguage.FOLLOW_SYSTEM) { AppLanguage.entries.firstOrNull { v -> v.name == it } }.also {
        refreshableList.add(it)
    }

    /**
     * Set once the user has accepted the agreement on the welcome page; the page is not shown again.
     */
    val launcherAgreementAccepted = boolSetting("launcherAgreementAccepted", false)

    val launcherFestivalEffects = boolSetting("launcherFestivalEffects", true)

    val launcherFullScreen = boolSetting("launcherFullScreen", true)

    // 页面切换动画
    val launcherSwapAnimEnabled = boolSetting("launcherSwapAnimEnabled", true)

    /**
     * Animation speed in tenths: 10 is normal speed, 5 half and 20 double.
     */
    val launcherAnimateSpeedLevel = intSetting("launcherAnimateSpeedLevel", 10, 5..20)

    // 自定义背景图片的路径，为空时不显示背景
    val launcherBackgroundImage = stringSetting("launcherBackgroundImage", "")

    /**
     * At 100 the launcher's content hides the background completely.
     */
    val launcherBackgroundOpacity = intSetting("launcherBackgroundOpacity", 80, 0..100)

    // 背景模糊半径
    val backgroundBlur = intSetting("backgroundBlur", 20, 0..80)

    val backgroundBlurType = EnumSettingUnit("backgroundBlurType", BackgroundBlur.Foreground) { BackgroundBlur.entries.firstOrNull { v -> v.name == it } }.also {
        refreshableList.add(it)
    }
}
