package com.prinetec.zalithlauncher.path

import kotlinx.serialization.json.Json

/**
 * The one Json the app reads and writes with. Unknown keys are skipped and a null or unknown
 * value for a field with a default takes that default, so API additions do not break decoding.
 */
val GLOBAL_JSON = Json {
    ignoreUnknownKeys = true
    coerceInputValues = true
}
