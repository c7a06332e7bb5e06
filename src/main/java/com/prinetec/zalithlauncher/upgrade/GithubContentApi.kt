package com.prinetec.zalithlauncher.upgrade

import kotlinx.serialization.Serializable

/**
 * A file read through GitHub's contents API; [content] is the file in Base64, broken into lines.
 */
@Serializable
data class GithubContentApi(
    val content: String
)
