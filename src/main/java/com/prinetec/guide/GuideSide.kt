/*
 * Sides where a guide card can sit relative to its target.
 */
package com.prinetec.guide

enum class GuideSide {
    /**
     * 卡片在目标上方。
     */
    Above,

    /**
     * 卡片在目标下方。
     */
    Below,

    /**
     * 卡片在目标起始侧。
     */
    Start,

    /**
     * 卡片在目标结束侧。
     */
    End,
}
