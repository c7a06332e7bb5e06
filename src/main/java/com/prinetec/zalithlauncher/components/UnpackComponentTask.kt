/*
 * Installs a bundled component. It reads the asset manifest, copies each listed file through a
 * temporary file that must match the manifest's size and SHA-1, and writes the manifest last.
 * checkState compares the output directory against that list, counting the manifest and the legacy
 * version file as metadata. run finishes by calling checkState again and throws unless the result
 * is FINISHED.
 */
package com.prinetec.zalithlauncher.components

import android.content.res.AssetManager
import com.prinetec.zalithlauncher.utils.file.calculateFileSha1
import java.io.File
import java.io.IOException

/**
 * Copies the component [component] from the app's assets (components/<component>/) into
 * [outputDir]: the files its manifest.json lists, each checked against the manifest's size and
 * SHA-1, then the manifest itself.
 */
class UnpackComponentTask(
    private val assets: AssetManager,
    val component: String,
    val outputDir: File
) : AbstractUnpackTask() {
    private val assetDir = "components/$component"

    private fun readFiles(): List<ComponentFile> {
        // The manifest is read whole into a string. A missing manifest asset makes assets.open
        // throw.
        val json = assets.open("$assetDir/$ASSET_MANIFEST_FILE").use { it.reader().readText() }
        val files = parseAssetManifest(json, component).files.map { it.toComponentFile() }
        // Runs before run deletes anything, so an invalid manifest leaves the old install in
        // place.
        validateComponentFiles(files)
        return files
    }

    override suspend fun checkState(): InstallableItem.State {
        val installed = verifyComponentDirectory(outputDir, readFiles(), METADATA_FILES)
        return if (installed) InstallableItem.State.FINISHED else InstallableItem.State.NEED_UNPACK
    }

    override suspend fun run() {
        val files = readFiles()
        // A fresh copy: files left from an older version would fail the verification.
        outputDir.deleteRecursively()
        files.forEach { file ->
            updateMessage(file.outputPath)
            val target = File(outputDir, file.outputPath)
            target.parentFile?.mkdirs()
            // The temp file sits beside its target, so the rename stays within one directory. The
            // target appears only after its check passes.
            val temp = File(target.path + ".tmp")
            assets.open("$assetDir/${file.assetPath}").use { input ->
                temp.outputStream().use { input.copyTo(it) }
            }
            // A mismatched copy is removed before throwing, so it is not left under a name that
            // could later be mistaken for a real file.
            if (temp.length() != file.size || temp.calculateFileSha1() != file.sha1) {
                temp.delete()
                throw IOException("Component file does not match its manifest: $component/${file.assetPath}")
            }
            if (!temp.renameTo(target)) throw IOException("Unable to write ${target.absolutePath}")
        }
        // The manifest is copied only after every listed file is in place.
        assets.open("$assetDir/$ASSET_MANIFEST_FILE").use { input ->
            File(outputDir, ASSET_MANIFEST_FILE).outputStream().use { input.copyTo(it) }
        }
        updateMessage(null)
        // A final check of the whole directory, beyond the per-file checks above.
        if (checkState() != InstallableItem.State.FINISHED) {
            throw IOException("Component did not verify after unpacking: $component")
        }
    }

    private companion object {
        /**
         * Names passed to verifyComponentDirectory alongside the listed files.
         */
        val METADATA_FILES = setOf(ASSET_MANIFEST_FILE, LEGACY_VERSION_FILE)
    }
}
