/*
 * Stores renderer and graphics preferences as a registry object of keyed settings with defaults.
 * The renderer and Vulkan driver are strings, the graphics API and resolution rule are enum units
 * registered in refreshableList, and the resolution, display and Zink options are ints and
 * booleans.
 */
package com.prinetec.zalithlauncher.setting

import com.prinetec.zalithlauncher.game.version.installed.GraphicsApi
import com.prinetec.zalithlauncher.setting.enums.ResolutionRule
import com.prinetec.zalithlauncher.setting.unit.EnumSettingUnit

object RendererSettings: SettingsRegistry() {
    // 渲染器
    val renderer = stringSetting("renderer", "acaf8100-bbaf-4d68-b30d-38bf42fcd640")
    // 是否为SFPEW渲染器使用控制操作层插件
    val sfpewPluginLayer = boolSetting("sfpewPluginLayer", false)
    val sfpewRelaxedContext = boolSetting("sfpewRelaxedContext", false)

    // Vulkan Driver
    val vulkanDriver = stringSetting("vulkanDriver", "default turnip")


    /**
     * A saved name that matches no GraphicsApi entry resolves to null in this lookup, and the
     * default is DEFAULT_OPENGL.
     */
    val graphicsApi = EnumSettingUnit("graphicsApi", GraphicsApi.DEFAULT_OPENGL) { GraphicsApi.entries.firstOrNull { v -> v.name == it } }.also {
        refreshableList.add(it)
    }


    // 游戏分辨率缩放比
    val resolutionRatio = intSetting("resolutionRatio", 100, 25..300)

    // 游戏分辨率规则
    val resolutionRule = EnumSettingUnit("resolutionRule", ResolutionRule.PERCENTAGE) { ResolutionRule.entries.firstOrNull { v -> v.name == it } }.also {
        refreshableList.add(it)
    }

    // 自定义分辨率
    val customResolutionWidth = intSetting("customResolutionWidth", 0)
    /**
     * Width and height both default to 0, and unlike resolutionRatio with its 25..300 range, they
     * are given no range here.
     */
    val customResolutionHeight = intSetting("customResolutionHeight", 0)

    val gameFullScreen = boolSetting("gameFullScreen", true)

    val sustainedPerformance = boolSetting("sustainedPerformance", false)

    val requestMaxRefreshRate = boolSetting("requestMaxRefreshRate", true)
    val zinkPreferSystemDriver = boolSetting("zinkPreferSystemDriver", false)
    val vsyncInZink = boolSetting("vsyncInZink", false)
    val dumpShaders = boolSetting("dumpShaders", false)
}
