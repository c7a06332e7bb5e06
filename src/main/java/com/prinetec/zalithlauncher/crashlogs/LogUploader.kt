package com.prinetec.zalithlauncher.crashlogs

import com.prinetec.zalithlauncher.crashlogs.platform.MCLogsAPI
import com.prinetec.zalithlauncher.crashlogs.platform.MirroredAPI
import com.prinetec.zalithlauncher.utils.logging.Logger

/**
 * Uploads [content] to mclo.gs, or to its mirror when that fails, and returns the link to the
 * uploaded log. Throws [LinkNotFoundException] when neither answers with a link.
 */
suspend fun uploadLog(content: String): String {
    for (api in listOf(MCLogsAPI, MirroredAPI)) {
        val response = runCatching { api.upload(content) }
            .onFailure { Logger.warning("LogUploader", "Upload to ${api.api} failed", it) }
            .getOrNull() ?: continue
        if (response.success) {
            response.url?.let { return it }
            response.id?.let { return "${api.root}/$it" }
        } else {
            Logger.warning("LogUploader", "Upload to ${api.api} refused: ${response.error}")
        }
    }
    throw LinkNotFoundException()
}
