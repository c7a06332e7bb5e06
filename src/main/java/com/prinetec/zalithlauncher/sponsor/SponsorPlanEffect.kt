package com.prinetec.zalithlauncher.sponsor

/**
 * 赞助方案对应的卡片特效，[planId] 为方案 id
 */
enum class SponsorPlanEffect(val planId: String) {
    /** 咬过一口的青金石 */
    LAPIS("c1e7e62e"),
    /** 红猫帽 */
    RED_CAT_HAT("c3a32536"),
    /** 闪闪黄金令牌 */
    GOLDEN_TOKEN("c4b309b8"),
    /** 自选金额，以及任何未知方案 */
    EMERALD("");

    companion object {
        /**
         * An id that names no plan, the empty one included, falls back to [EMERALD].
         */
        fun of(id: String): SponsorPlanEffect = entries.firstOrNull { it.planId == id } ?: EMERALD
    }
}
