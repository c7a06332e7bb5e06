package com.prinetec.zalithlauncher.crashlogs

import kotlinx.serialization.Serializable

/**
 * @param success `true` if successfully uploaded
 * @param url the url of the log when uploaded successfully.
 * @param id the id of the uploaded log
 * @param error the error if anything happened while uploading
 */
@Serializable
data class MCLogsResponse(
    val success: Boolean,
    val url: String? = null,
    val id: String? = null,
    val error: String? = null
)
