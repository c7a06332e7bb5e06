/*
 * Decodes and checks a JSON asset manifest for one component, maps its entries to ComponentFile
 * records, and checks an installed directory against such a list. Parsing fails on any mismatch by
 * throwing IllegalArgumentException from require, while directory verification returns false
 * instead. validateComponentPath is the shared path rule for both manifest paths and output paths.
 */
package com.prinetec.zalithlauncher.components

import com.prinetec.zalithlauncher.utils.file.calculateFileSha1
import java.io.File
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class AssetManifest(
    val formatVersion: Int,
    val component: String,
    val algorithm: String,
    val files: List<AssetManifestFile>
)

/**
 * The output path defaults to the manifest path but may be remapped; only the output path is
 * validated here, and assetPath keeps the manifest value.
 */
fun AssetManifestFile.toComponentFile(outputPath: String = path): ComponentFile {
    validateComponentPath(outputPath)
    return ComponentFile(assetPath = path, outputPath = outputPath, size = size, sha1 = sha1)
}

fun parseAssetManifest(json: String, expectedComponent: String): AssetManifest {
    val manifest = manifestJson.decodeFromString(AssetManifest.serializer(), json)
    require(manifest.formatVersion == ASSET_MANIFEST_FORMAT) {
        "Unsupported asset manifest format: ${manifest.formatVersion}"
    }
    require(manifest.component == expectedComponent) {
        "Asset manifest component mismatch: ${manifest.component}"
    }
    require(manifest.algorithm == SHA1_ALGORITHM) {
        "Unsupported asset manifest algorithm: ${manifest.algorithm}"
    }
    require(manifest.files.isNotEmpty()) { "Asset manifest contains no files" }

    val paths = HashSet<String>(manifest.files.size)
    manifest.files.forEach { file ->
        validateComponentPath(file.path)
        require(file.path != ASSET_MANIFEST_FILE && file.path != LEGACY_VERSION_FILE) {
            "Asset manifest metadata must not be listed as a payload: ${file.path}"
        }
        // HashSet.add returns false for a repeat, so the second entry with the same path fails.
        require(paths.add(file.path)) { "Duplicate asset manifest path: ${file.path}" }
        require(file.size >= 0) { "Invalid file size: ${file.path}" }
        // Only exactly 40 lowercase hex digits pass, so uppercase digests are rejected.
        require(SHA1_PATTERN.matches(file.sha1)) { "Invalid SHA-1: ${file.path}" }
    }
    return manifest
}

fun validateComponentFiles(files: List<ComponentFile>) {
    require(files.isNotEmpty()) { "Component contains no installable files" }
    val paths = HashSet<String>(files.size)
    files.forEach { file ->
        validateComponentPath(file.outputPath)
        require(paths.add(file.outputPath)) { "Duplicate component output path: ${file.outputPath}" }
    }
}

fun validateComponentPath(path: String) {
    require(path.isNotEmpty() && !path.startsWith('/') && !path.contains('\\')) {
        "Invalid component path: $path"
    }
    // Splitting on the slash exposes empty segments from doubled or trailing slashes; for example
    // "a//b", "a/" and "a/../b" fail, while "a/b.txt" passes.
    require(path.split('/').none { it.isEmpty() || it == "." || it == ".." }) {
        "Unsafe component path: $path"
    }
}

suspend fun verifyComponentDirectory(
    directory: File,
    files: List<ComponentFile>,
    ignoredFiles: Set<String> = emptySet()
): Boolean {
    if (!directory.isDirectory) return false
    files.forEach { component ->
        val file = File(directory, component.outputPath)
        // Size is compared before hashing, so a file of the wrong length is rejected without being
        // read.
        if (!file.isFile || file.length() != component.size) return false
        if (file.calculateFileSha1() != component.sha1) return false
    }

    // At this point every listed file matched, so what remains is to rule out extra files: walked
    // paths use forward slashes to match outputPath, and ignored relative paths are dropped first.
    val expectedPaths = files.asSequence().map { it.outputPath }.toHashSet()
    val actualPaths = directory.walkTopDown()
        .filter { it.isFile }
        .map { it.relativeTo(directory).invariantSeparatorsPath }
        .filterNot(ignoredFiles::contains)
        .toSet()
    return actualPaths == expectedPaths
}

private const val ASSET_MANIFEST_FORMAT = 1
private const val SHA1_ALGORITHM = "SHA-1"
const val ASSET_MANIFEST_FILE = "manifest.json"
const val LEGACY_VERSION_FILE = "version"
private val SHA1_PATTERN = Regex("[0-9a-f]{40}")
/**
 * Unknown JSON keys make decoding throw instead of being skipped.
 */
private val manifestJson = Json { ignoreUnknownKeys = false }
