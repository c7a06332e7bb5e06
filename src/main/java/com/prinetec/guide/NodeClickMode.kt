/*
 * Chooses whether the guide layer intercepts taps or lets them pass through.
 */
package com.prinetec.guide

enum class NodeClickMode {
    
    /**
     * 拦截整个布局层的点击事件
     */
    Intercept,
    
    /**
     * 穿透布局层点击区域
     */
    PassThrough,
}
