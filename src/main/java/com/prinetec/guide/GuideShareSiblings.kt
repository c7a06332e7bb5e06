package com.prinetec.guide

import androidx.compose.ui.Modifier

/**
 * 附加 [ShareSiblingsInputElement]，使本节点与兄弟节点共享指针输入。
 */
fun Modifier.sharePointerInputWithSiblings(): Modifier = this then ShareSiblingsInputElement()
