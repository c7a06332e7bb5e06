package com.prinetec.zalithlauncher.sponsor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 月度赞助者列表
 */
@Serializable
data class MonthlySponsors(
    val month: String,
    val sponsors: List<Sponsor>,
    @SerialName("last_month")
    val lastMonth: LastMonthSponsors
)
