/*
 * Change detection against a snapshot, plus a positional comparison for lists.
 */
package com.prinetec.layer_controller.observable

/**
 * 可与另一份同类数据比较是否被修改过的数据
 */
interface Modifiable<T> {
    /**
     * 与 [other] 相比，是否有任何内容不同
     */
    fun isModified(other: T): Boolean
}

/**
 * 两个列表长度不同，或同一位置上的元素被修改过时，视为已修改
 */
fun <T : Modifiable<T>> isModified(a: List<T>, b: List<T>): Boolean {
    // Checked first because zip stops at the shorter list and would miss extra elements.
    if (a.size != b.size) return true
    return a.zip(b).any { (first, second) -> first.isModified(second) }
}
