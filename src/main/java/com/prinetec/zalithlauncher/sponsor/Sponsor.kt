package com.prinetec.zalithlauncher.sponsor

import kotlinx.serialization.Serializable

/**
 * 一位赞助者的一笔赞助：赞助者、赞助时间与所选方案
 */
@Serializable
data class Sponsor(
    val user: SponsorUser,
    val time: String,
    val plan: SponsorPlan
)
