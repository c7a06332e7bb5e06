package com.prinetec.guide

import androidx.compose.ui.geometry.Rect

/** 一个洞的目标快照：矩形 + 样式 */
internal data class HoleTarget(val rect: Rect, val style: HoleStyle)
