package com.prinetec.zalithlauncher.sponsor

import kotlinx.serialization.Serializable

/**
 * 由上月赞助者组成的数据类
 */
@Serializable
data class LastMonthSponsors(
    val month: String,
    val list: List<Sponsor> = emptyList()
)
