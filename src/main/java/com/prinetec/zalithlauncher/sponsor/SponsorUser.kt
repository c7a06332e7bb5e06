/*
 * Holds a sponsor's name and avatar as strings, encodable and decodable with
 * kotlinx.serialization.
 */
package com.prinetec.zalithlauncher.sponsor

import kotlinx.serialization.Serializable

@Serializable
data class SponsorUser(
    val name: String,
    val avatar: String
)
