package com.prinetec.guide

/**
 * 构造「点击下一步」回调：直接绑定 [GuideController.next]。
 */
fun guideNextAction(controller: GuideController): () -> Unit = controller::next
