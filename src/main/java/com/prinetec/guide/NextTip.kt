/*
 * Chooses what a blank-area tap does after a step: advance or close the guide.
 */
package com.prinetec.guide

enum class NextTip {
    
    /**
     * 本步骤点击锚点，点击空白区域后前往下一步
     */
    TapBlank,
    
    /**
     * 本步骤点击锚点，点击空白区域后关闭引导
     */
    Finish,
}
