/*
 * Top and Bottom have Start and End variants; Middle and Single have none.
 */
package com.prinetec.zalithlauncher.ui.screens.content.settings.layouts

/**
 * 表示项在列表中的位置
 */
enum class CardPosition {
    Top, TopStart, TopEnd,
    Middle,
    Bottom, BottomStart, BottomEnd,
    Single
}
