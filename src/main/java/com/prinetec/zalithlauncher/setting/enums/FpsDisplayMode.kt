package com.prinetec.zalithlauncher.setting.enums

/**
 * How the game ball shows the frame rate: as a number or as a chart.
 */
enum class FpsDisplayMode {
    NUMBER,
    CHART
}
