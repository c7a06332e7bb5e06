package com.prinetec.zalithlauncher.sponsor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 赞助方案。[id] 为空表示自选金额；[price] 为单价，自选金额时没有单价。
 * [totalAmount] 为实付总额，[showAmount] 为折扣前的展示金额，[count] 为购买份数。
 */
@Serializable
data class SponsorPlan(
    val id: String,
    val name: String,
    val price: Double? = null,
    @SerialName("total_amount")
    val totalAmount: Double,
    @SerialName("show_amount")
    val showAmount: Double = totalAmount,
    val count: Int = 1
)
