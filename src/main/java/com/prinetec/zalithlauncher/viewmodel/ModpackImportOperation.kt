package com.prinetec.zalithlauncher.viewmodel

/**
 * The state of a modpack import. Finished and Error are the ends an import reaches.
 */
sealed interface ModpackImportOperation {
    data object None : ModpackImportOperation

    /** @param progress 0..1 over the pack's files */
    data class Importing(val progress: Float) : ModpackImportOperation

    data class Finished(val versionName: String) : ModpackImportOperation

    data class Error(val th: Throwable) : ModpackImportOperation
}
