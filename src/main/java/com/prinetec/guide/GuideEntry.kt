package com.prinetec.guide

import androidx.compose.runtime.Composable

/**
 * 一个引导步骤，由 [GuideBuilder.entry] 或 [GuideBuilder.intro] 创建。
 *
 * @param key 高亮节点组的 key。
 * @param nodeClick 高亮节点是否把点击转交给下层。
 * @param waitForNextNode 推进前是否等待下一步的节点出现。
 * @param advanceOnScrimClick 点击蒙版空白处是否推进。
 * @param placement 卡片相对目标的摆放策略。
 * @param showNextTip 是否显示下一步/完成预告。
 * @param overlay 可选的自定义图层，绘制在蒙版之上。
 * @param content 卡片内容。
 * @param isIntro 是否为无目标的前言步骤。
 */
class GuideEntry(
    val key: GuideKey,
    val nodeClick: NodeClickMode = NodeClickMode.Intercept,
    val waitForNextNode: Boolean = nodeClick == NodeClickMode.PassThrough,
    val advanceOnScrimClick: Boolean = true,
    val placement: GuidePlacement = GuidePlacement.Auto,
    val showNextTip: Boolean = true,
    val overlay: (@Composable GuideScope.() -> Unit)? = null,
    val content: @Composable GuideScope.() -> Unit,
    val isIntro: Boolean = false,
)
