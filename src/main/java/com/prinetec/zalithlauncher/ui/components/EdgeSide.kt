package com.prinetec.zalithlauncher.ui.components

/**
 * 列表可滚动方向控制：起始边 / 末尾边 / 两侧
 * - Start: 仅起始边羽化（适用于：顶部、左侧）
 * - End: 仅末尾边羽化（适用于：底部、右侧）
 * - Both: 两侧均羽化
 */
enum class EdgeSide(val includeStart: Boolean, val includeEnd: Boolean) {
    /**
     * Each entry enables at least one edge.
     */
    Start(true, false),
    End(false, true),
    Both(true, true)
}
