package com.prinetec.guide

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * 引导的默认样式、弹簧与尺寸。
 */
object GuideDefaults {
    /** 默认蒙版与内容颜色 */
    val colors: GuideColors = GuideColors()

    /** 默认镂空形状 */
    val holeShape: Shape = RoundedCornerShape(12.dp)

    /** 默认卡片形状 */
    val contentShape: Shape = RoundedCornerShape(16.dp)

    /** 位移弹簧：略带回弹 */
    val expressiveSpatial: GuideSpring = GuideSpring(dampingRatio = 0.8f, stiffness = 380f)

    /** 透明度弹簧：无回弹 */
    val expressiveFade: GuideSpring = GuideSpring(dampingRatio = 1f, stiffness = 1600f)

    /** 卡片、预告与标签距屏幕各边的最小距离 */
    val ScreenPadding: Dp = 16.dp

    /** 卡片与目标之间的距离 */
    val ContentGap: Dp = 12.dp

    /** 预告气泡与锚点、卡片之间的最小距离 */
    val NextTipMargin: Dp = 8.dp

    /** 标注目标锚点与标签边框之间的距离 */
    val CalloutGap: Dp = 24.dp

    /** 标签之间的最小间隙 */
    val CalloutLabelSpacing: Dp = 8.dp

    /** 标签的最大宽度 */
    val CalloutLabelMaxWidth: Dp = 280.dp

    /** 引导线宽度 */
    val CalloutLineWidth: Dp = 1.5.dp

    /** 锚点半径 */
    val CalloutPointRadius: Dp = 3.dp
}
