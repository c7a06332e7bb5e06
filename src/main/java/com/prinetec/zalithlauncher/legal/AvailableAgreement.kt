/*
 * Models agreement documents with kotlinx.serialization as a version plus, for each effective
 * region, a list of titled document paths.
 */
package com.prinetec.zalithlauncher.legal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AvailableAgreement(
    val version: String,
    val files: List<DocumentFile>
) {
    /**
     * The serialized keys are snake_case (effective_region and data_list) and map onto camelCase
     * properties.
     */
    @Serializable
    data class DocumentFile(
        @SerialName("effective_region")
        val effectiveRegion: String,
        @SerialName("data_list")
        val dataList: List<Data>
    ) {
        @Serializable
        data class Data(
            val title: String,
            val path: String
        )
    }
}
