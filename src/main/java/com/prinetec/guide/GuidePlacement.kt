package com.prinetec.guide

import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.IntOffset

/**
 * 气泡摆放策略。
 *
 * - [Auto]：自动选择摆放位置。
 * - [Fixed]：固定摆放在 [Fixed.alignment]。
 */
sealed class GuidePlacement {
    /** 自动选择摆放位置。 */
    data object Auto : GuidePlacement()

    /**
     * 固定摆放。按 [alignment] 对齐，其后再叠加 [offset]（像素）。
     */
    data class Fixed(val alignment: Alignment, val offset: IntOffset = IntOffset.Zero) : GuidePlacement()
}
