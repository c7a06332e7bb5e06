/*
 * Holds file fingerprints as Long values, which kotlinx.serialization writes under the key
 * "fingerprints".
 */
package com.prinetec.zalithlauncher.game.download.addon.platform.curseforge

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CurseForgeFingerprintsRequest (
    @SerialName("fingerprints")
    val fingerprints: List<Long>
)
