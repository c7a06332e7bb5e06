package com.prinetec.guide

import androidx.compose.ui.geometry.Rect

/** 某个 slot 当前帧的瞬时快照：目标 Rect 与样式 */
internal data class HoleFrame(val rect: Rect, val style: HoleStyle)
