package com.prinetec.zalithlauncher.filemanager.logic.extract

import com.prinetec.zalithlauncher.filemanager.logic.ops.FilePermissions
import java.io.BufferedInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.file.Files
import java.nio.file.Path
import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.job
import kotlinx.coroutines.withContext
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.exception.ZipException
import org.apache.commons.compress.PasswordRequiredException
import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry
import org.apache.commons.compress.archivers.sevenz.SevenZFile
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream
import org.apache.commons.compress.compressors.xz.XZCompressorInputStream

/**
 * 解压选项。
 *
 * @param password for encrypted zip and 7z archives; null when none was entered
 */
data class ExtractOptions(
    val password: String? = null,
)

/**
 * The archive is encrypted and no password, or a wrong one, was given.
 *
 * @param passwordGiven false when a password is required, true when the given one is wrong
 */
class ExtractPasswordException(val passwordGiven: Boolean, cause: Throwable? = null) :
    IOException(if (passwordGiven) "Wrong password" else "Password required", cause)

/** 支持解压的压缩包类型。 */
enum class ArchiveType { ZIP, TAR, SEVEN_Z }

/**
 * 将 zip、tar（含 gz / xz / bz2）与 7z 解压到本地文件夹。
 */
object Extractor {
    private const val BUFFER_SIZE = 64 * 1024

    /** The archive type from the file name, or null when it is not one that can be extracted. */
    fun typeOf(name: String): ArchiveType? {
        val lower = name.lowercase()
        return when {
            lower.endsWith(".zip") || lower.endsWith(".jar") || lower.endsWith(".mrpack") -> ArchiveType.ZIP
            lower.endsWith(".7z") -> ArchiveType.SEVEN_Z
            TAR_SUFFIXES.any { lower.endsWith(it) } -> ArchiveType.TAR
            else -> null
        }
    }

    private val TAR_SUFFIXES = listOf(".tar", ".tar.gz", ".tgz", ".tar.xz", ".txz", ".tar.bz2", ".tbz2")

    /**
     * Extracts [archive] into [outputDir], which is created if missing.
     *
     * @param onProgress (completed files, total files, entry name)
     * @param onBytes (bytes written, bytes total; 0 when unknown)
     * @throws ExtractPasswordException when the archive is encrypted and the password is missing
     * or wrong
     */
    suspend fun extract(
        archive: Path,
        outputDir: Path,
        options: ExtractOptions = ExtractOptions(),
        onProgress: (Int, Int, String) -> Unit = { _, _, _ -> },
        onBytes: (Long, Long) -> Unit = { _, _ -> },
    ) = withContext(Dispatchers.IO) {
        val type = typeOf(archive.fileName.toString())
            ?: throw IOException("Not a supported archive: $archive")
        ensureDirectory(outputDir)
        extractWithType(type, archive, outputDir, options, onProgress, onBytes)
    }

    private suspend fun extractWithType(
        type: ArchiveType,
        archive: Path,
        outputDir: Path,
        options: ExtractOptions,
        onProgress: (Int, Int, String) -> Unit,
        onBytes: (Long, Long) -> Unit,
    ) {
        val job = currentCoroutineContext().job
        val checkCancel: () -> Boolean = {
            if (!job.isActive) throw CancellationException("Extraction cancelled")
            true
        }
        val completed = Ref.IntRef()
        val bytesDone = Ref.LongRef()
        val setCompleted: (Int) -> Unit = { completed.element = it }
        when (type) {
            ArchiveType.ZIP -> {
                val password = options.password?.takeIf { it.isNotEmpty() }
                val zip = if (password != null) ZipFile(archive.toFile(), password.toCharArray()) else ZipFile(archive.toFile())
                zip.use { z ->
                    val files = z.fileHeaders.filter { !it.isDirectory }
                    val total = files.size
                    val bytesTotal = files.sumOf { it.uncompressedSize }
                    extractZipEntries(
                        z, checkCancel, outputDir, options, completed, setCompleted,
                        EntryProgressReporter(onProgress, completed, total),
                        WrittenBytesCounter(bytesDone, onBytes, bytesTotal),
                    )
                }
            }
            ArchiveType.TAR -> {
                val total = countTarEntries(archive)
                // The unpacked size of a tar is only known after reading it all, so bytes are
                // reported against an unknown total.
                extractTarEntries(
                    archive, checkCancel, outputDir, setCompleted,
                    EntryProgressReporter(onProgress, completed, total),
                    WrittenBytesCounter(bytesDone, onBytes, 0L),
                )
            }
            ArchiveType.SEVEN_Z -> {
                val builder = SevenZFile.builder().setPath(archive)
                options.password?.takeIf { it.isNotEmpty() }?.let { builder.setPassword(it.toCharArray()) }
                val sz = try {
                    builder.get()
                } catch (e: Exception) {
                    if (isPasswordError(e)) throw passwordException(options, e)
                    throw e
                }
                sz.use {
                    val files = sz.entries.filter { !it.isDirectory }
                    extractSevenZEntries(
                        checkCancel, sz, options, outputDir,
                        WrittenBytesCounter(bytesDone, onBytes, files.sumOf { it.size }),
                        completed, setCompleted,
                        EntryProgressReporter(onProgress, completed, files.size),
                    )
                }
            }
        }
    }

    /** Opens a tar, unwrapping gzip, xz or bzip2 by the file name. */
    fun openTarInput(archive: Path): InputStream {
        val raw = BufferedInputStream(Files.newInputStream(archive), BUFFER_SIZE)
        val lower = archive.fileName.toString().lowercase()
        return try {
            when {
                lower.endsWith(".gz") || lower.endsWith(".tgz") -> GzipCompressorInputStream(raw)
                lower.endsWith(".xz") || lower.endsWith(".txz") -> XZCompressorInputStream(raw)
                lower.endsWith(".bz2") || lower.endsWith(".tbz2") -> BZip2CompressorInputStream(raw)
                else -> raw
            }
        } catch (e: IOException) {
            raw.close()
            throw e
        }
    }

    /**
     * The entry name as a relative path inside the output folder, or null for a name that is
     * empty or climbs out of it ("../x", "a/../../x"). Leading slashes and backslashes are
     * normalized, so absolute names land inside the output folder.
     */
    fun safeRelative(name: String): String? {
        val parts = ArrayList<String>()
        for (part in name.replace('\\', '/').split('/')) {
            when (part) {
                "", "." -> Unit
                ".." -> return null
                else -> parts += part
            }
        }
        return if (parts.isEmpty()) null else parts.joinToString("/")
    }

    /** Copies in 64 KiB chunks, checking for cancellation before each one. */
    fun copyBuffer(input: InputStream, output: OutputStream, checkCancel: () -> Boolean, onBytesN: (Int) -> Unit) {
        val buffer = ByteArray(BUFFER_SIZE)
        while (true) {
            checkCancel()
            val read = input.read(buffer)
            if (read < 0) break
            output.write(buffer, 0, read)
            onBytesN(read)
        }
    }

    /** Writes one 7z entry under [outputDir]; names that climb out of it are skipped. */
    suspend fun extractSevenZEntry(
        sz: SevenZFile,
        entry: SevenZArchiveEntry,
        outputDir: Path,
        checkCancel: () -> Boolean,
        onBytesN: (Int) -> Unit,
    ) {
        val relative = safeRelative(entry.name) ?: return
        val target = outputDir.resolve(relative)
        if (entry.isDirectory) {
            ensureDirectory(target)
        } else {
            writeSevenZEntry(target, sz, entry, checkCancel, onBytesN)
        }
        FilePermissions.apply(target)
    }

    /** Whether [e] (or its cause) says the archive needs a password or the password was wrong. */
    fun isPasswordError(e: Throwable): Boolean {
        var t: Throwable? = e
        while (t != null) {
            if (t is ExtractPasswordException || t is PasswordRequiredException) return true
            if (t is ZipException && t.type == ZipException.Type.WRONG_PASSWORD) return true
            if (t.message?.contains("password", ignoreCase = true) == true) return true
            t = t.cause.takeIf { it !== t }
        }
        return false
    }

    fun passwordException(options: ExtractOptions, e: Throwable): ExtractPasswordException =
        e as? ExtractPasswordException ?: ExtractPasswordException(!options.password.isNullOrEmpty(), e)

    fun report(onProgress: (Int, Int, String) -> Unit, completed: Ref.IntRef, total: Int, name: String) =
        onProgress(completed.element, total, name)

    fun countBytes(bytesDone: Ref.LongRef, onBytes: (Long, Long) -> Unit, bytesTotal: Long, n: Int) {
        bytesDone.element += n
        onBytes(bytesDone.element, bytesTotal)
    }
}
