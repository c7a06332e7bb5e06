package com.prinetec.zalithlauncher.ui.components

/** 羽化方向模式：纵向 / 横向 */
enum class EdgeDirection {
    /** 纵向：上下羽化, 用于列表在竖直方向的滚动效果 */
    Vertical,
    /** 横向：左右羽化, 用于列表在水平方向的滚动效果 */
    Horizontal
}
