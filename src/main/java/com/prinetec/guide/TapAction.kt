package com.prinetec.guide

enum class TapAction {
    Advance,
    
    /**
     * 挂在承载 mask 洞的那个节点上：锚点自身可点。
     */
    GateArm,
    None,
}
