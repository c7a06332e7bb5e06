/*
 * Parameterless element that creates a ShareSiblingsNode; update has nothing to refresh.
 */
package com.prinetec.guide

import androidx.compose.ui.node.ModifierNodeElement

/** [sharePointerInputWithSiblings] 的实现 Element：无参数，其节点宣布共享给兄弟。 */
internal class ShareSiblingsInputElement : ModifierNodeElement<ShareSiblingsNode>() {
    override fun create(): ShareSiblingsNode = ShareSiblingsNode()
    override fun update(node: ShareSiblingsNode) { /* 无参数，无需刷新 */
    }
    
    /**
     * All instances compare equal, so the existing node is reused rather than recreated.
     */
    override fun equals(other: Any?): Boolean = other is ShareSiblingsInputElement
    /**
     * Constant hash stays consistent with the type-only equals.
     */
    override fun hashCode(): Int = ShareSiblingsNode::class.hashCode()
}
