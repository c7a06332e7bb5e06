/*
 * Builds zip, tar and 7z archives from files and folders. compress first walks every source twice
 * to fill a file count and a byte total, then wraps them with the callbacks and a cancellation
 * test on the running job in one Context. It picks a writer by method. The per-format block
 * functions recurse through folders: each folder writes its own entry, then its children in name
 * order. Each file's content is written, the bytes are counted and the file is ticked through that
 * same Context. Any failure, cancellation included, deletes the partial output and is rethrown.
 */
package com.prinetec.zalithlauncher.filemanager.logic.compress

import java.io.ByteArrayInputStream
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.Path
import java.nio.file.attribute.BasicFileAttributes
import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.job
import kotlinx.coroutines.withContext
import com.prinetec.zalithlauncher.filemanager.os.FmLog
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.AesKeyStrength
import net.lingala.zip4j.model.enums.CompressionLevel
import net.lingala.zip4j.model.enums.CompressionMethod
import net.lingala.zip4j.model.enums.EncryptionMethod
import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry
import org.apache.commons.compress.archivers.sevenz.SevenZMethod
import org.apache.commons.compress.archivers.sevenz.SevenZMethodConfiguration
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile
import org.apache.commons.compress.archivers.tar.TarArchiveEntry
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream
import org.tukaani.xz.LZMA2Options

/**
 * 压缩格式与其方法：zip（deflate / 仅存储）、tar（POSIX / GNU）、7z（逐文件 / 固实）。
 */
enum class CompressMethod(val extension: String) {
    /**
     * Both zip methods share the extension "zip", so supportsPassword holds for ZIP_DEFLATE and
     * ZIP_STORE alike, and an extension alone never tells which method of a pair was used.
     */
    ZIP_DEFLATE("zip"),
    ZIP_STORE("zip"),
    TAR_POSIX("tar"),
    TAR_GNU("tar"),
    SEVEN_Z("7z"),
    SEVEN_Z_SOLID("7z");

    /** Only zip can be encrypted here. */
    val supportsPassword: Boolean get() = extension == "zip"

    /** Tar stores the bytes as they are, so it has no level. */
    val supportsLevel: Boolean get() = this == ZIP_DEFLATE || this == SEVEN_Z || this == SEVEN_Z_SOLID
}

/**
 * 将文件与文件夹压缩为 zip、tar 或 7z。
 */
object Compressor {
    /**
     * @param level 0 (fastest) to 9 (smallest)
     * @param password zip only; null or empty writes an unencrypted archive
     */
    data class Options(
        val method: CompressMethod,
        val level: Int = 5,
        val password: String? = null,
    )

    /**
     * State shared by one compression: the options, cancellation and the file and byte counters
     * that progress is reported from.
     */
    class Context internal constructor(
        val options: Options,
        private val totalFiles: Int,
        private val totalBytes: Long,
        private val onProgress: (Int, Int, String) -> Unit,
        private val onBytes: (Long, Long) -> Unit,
        private val isCancelled: () -> Boolean,
    ) {
        /**
         * Both counters start at zero for each Context and run on across all sources of one
         * compress call, so progress is cumulative over the whole archive.
         */
        private var completed = 0
        private var bytesDone = 0L

        /**
         * In compress this is !job.isActive, so it turns true as soon as the calling coroutine's
         * job is cancelled.
         */
        fun cancelRequested(): Boolean = isCancelled()

        /** Throws CancellationException once the compression was cancelled. */
        fun check() {
            // The throw happens inside compress's try, so it reaches the catch there: the partial
            // archive is deleted and the exception is rethrown to the caller.
            if (cancelRequested()) throw CancellationException("Compression cancelled")
        }

        /** Adds [n] written bytes. */
        fun bytes(n: Int) {
            // Reports the running sum, not the chunk: reads of 65536 and then 100 bytes report
            // 65536 and then 65636, each against the same totalBytes.
            bytesDone += n
            onBytes(bytesDone, totalBytes)
        }

        /** Counts one finished file. */
        fun tick(entryName: String) {
            // The count is raised before the report, so the third finished file reports (3,
            // totalFiles, its entry name).
            completed++
            onProgress(completed, totalFiles, entryName)
        }

        /**
         * Both report methods pass values straight to the callbacks and leave completed and
         * bytesDone untouched, so their caller supplies its own counts.
         */
        fun reportBytes(done: Long, total: Long) = onBytes(done, total)

        fun reportProgress(completed: Int, total: Int, name: String) = onProgress(completed, total, name)
    }

    /**
     * Compresses [sources] into [output], each as a top-level entry. A failed or cancelled run
     * deletes the partial archive.
     *
     * @param onProgress (completed files, total files, entry name)
     * @param onBytes (bytes done, bytes total)
     */
    suspend fun compress(
        sources: List<Path>,
        output: Path,
        options: Options,
        onProgress: (Int, Int, String) -> Unit = { _, _, _ -> },
        onBytes: (Long, Long) -> Unit = { _, _ -> },
    ) = withContext(Dispatchers.IO) {
        // The job of the withContext block, read later by the cancellation lambda.
        val job = currentCoroutineContext().job
        val count = Ref.IntRef()
        val total = Ref.LongRef()
        // Both totals are complete before the first entry is written, so every progress report has
        // its final denominator.
        for (src in sources) {
            Files.walkFileTree(src, CountFilesVisitor(count))
            Files.walkFileTree(src, TotalBytesVisitor(total))
        }
        val ctx = Context(options, count.element, total.element, onProgress, onBytes) { !job.isActive }
        try {
            when (options.method) {
                CompressMethod.ZIP_DEFLATE, CompressMethod.ZIP_STORE -> zip(output, ctx, sources)
                CompressMethod.TAR_POSIX, CompressMethod.TAR_GNU -> tar(output, ctx, sources)
                CompressMethod.SEVEN_Z -> sevenZ(output, ctx, sources)
                // Solid 7z is written by a separate writer that reaches the shared Context only
                // through the three reference wrappers.
                CompressMethod.SEVEN_Z_SOLID -> SolidSevenZWriter(
                    output,
                    options.level,
                    SevenZProgressReference(ctx),
                    SevenZBytesReference(ctx),
                    SevenZCancelReference(ctx),
                ).write(sources)
            }
        } catch (t: Throwable) {
            FmLog.warn(TAG, "Compress failed: $output", t)
            // The delete is wrapped so that its own failure cannot replace the original error,
            // which is rethrown below.
            runCatching { Files.deleteIfExists(output) }
            throw t
        }
    }

    private suspend fun zip(output: Path, ctx: Context, sources: List<Path>) {
        // An empty password counts as none, so the archive is opened without a password.
        val password = ctx.options.password?.takeIf { it.isNotEmpty() }
        val zip = if (password != null) ZipFile(output.toFile(), password.toCharArray()) else ZipFile(output.toFile())
        zip.use {
            for (src in sources) {
                ctx.check()
                // Each source becomes a top-level entry named after its last path element; a path
                // with no file name, such as a root, is named "entry".
                addZipPath(zip, src, src.fileName?.toString() ?: "entry", ctx)
            }
        }
    }

    private suspend fun sevenZ(output: Path, ctx: Context, sources: List<Path>) {
        // LZMA2 at the option level, clamped to 0..9, is set before any entry is written.
        SevenZOutputFile(output.toFile()).use { sevenZ ->
            sevenZ.setContentMethods(
                listOf(SevenZMethodConfiguration(SevenZMethod.LZMA2, LZMA2Options(ctx.options.level.coerceIn(0, 9))))
            )
            for (src in sources) {
                ctx.check()
                addSevenZPath(sevenZ, src, src.fileName?.toString() ?: "entry", ctx)
            }
            sevenZ.finish()
        }
    }

    /**
     * Attributes are read without following links, so a symbolic link to a folder is not descended
     * into and takes the file branch instead.
     */
    internal suspend fun addZipPath(zip: ZipFile, source: Path, entryRoot: String, ctx: Context) =
        addZipPathBlock(readOwnAttributes(source), zip, ctx, entryRoot, source)

    internal suspend fun addTarPath(tarOut: TarArchiveOutputStream, source: Path, entryRoot: String, ctx: Context) =
        addTarPathBlock(readOwnAttributes(source), tarOut, entryRoot, source, ctx)

    internal suspend fun addSevenZPath(sevenZ: SevenZOutputFile, source: Path, entryRoot: String, ctx: Context) =
        addSevenZPathBlock(readOwnAttributes(source), entryRoot, sevenZ, source, ctx)

    /**
     * Entry parameters for [name]: deflate at the chosen level or plain storing, and AES-256 when
     * a password is set. Directory entries are never encrypted.
     */
    internal fun buildZipParams(ctx: Context, name: String): ZipParameters = ZipParameters().apply {
        fileNameInZip = name
        // Folder names end with "/", so a folder entry such as "saves/" is always stored, gets no
        // level and never gets encryption.
        val store = ctx.options.method == CompressMethod.ZIP_STORE || name.endsWith("/")
        compressionMethod = if (store) CompressionMethod.STORE else CompressionMethod.DEFLATE
        if (!store) compressionLevel = zipLevel(ctx.options.level)
        if (!ctx.options.password.isNullOrEmpty() && !name.endsWith("/")) {
            isEncryptFiles = true
            encryptionMethod = EncryptionMethod.AES
            aesKeyStrength = AesKeyStrength.KEY_STRENGTH_256
        }
    }

    /**
     * Out-of-range levels are clamped first: 12 becomes 9 and maps to ULTRA, and -3 becomes 0 and
     * maps to FASTEST.
     */
    private fun zipLevel(level: Int): CompressionLevel = when (level.coerceIn(0, 9)) {
        0, 1 -> CompressionLevel.FASTEST
        2 -> CompressionLevel.FASTER
        3, 4 -> CompressionLevel.FAST
        5 -> CompressionLevel.NORMAL
        6, 7 -> CompressionLevel.HIGHER
        8 -> CompressionLevel.MAXIMUM
        else -> CompressionLevel.ULTRA
    }
}

private suspend fun Compressor.addSevenZPathBlock(
    attrs: BasicFileAttributes,
    entryRoot: String,
    sevenZ: SevenZOutputFile,
    source: Path,
    ctx: Compressor.Context
) {
    // The folder's own entry is written before its children, and folders never tick, so only files
    // count toward completed.
    if (attrs.isDirectory) {
        val dirEntry = SevenZArchiveEntry().apply {
            name = "$entryRoot/"
            isDirectory = true
        }
        sevenZ.putArchiveEntry(dirEntry)
        sevenZ.closeArchiveEntry()

        // Children come in name order, so the same tree always yields entries in the same order;
        // cancellation is checked before each child.
        for (child in sortedChildren(source)) {
            ctx.check()
            addSevenZPath(
                sevenZ,
                child,
                "$entryRoot/${child.fileName}",
                ctx
            )
        }
        return
    }

    // The entry takes its metadata from the file itself, but its name is the path inside the
    // archive built by the caller.
    sevenZ.putArchiveEntry(sevenZ.createArchiveEntry(source.toFile(), entryRoot))
    Files.newInputStream(source).use { input ->
        val buffer = ByteArray(BUFFER_SIZE)
        // Content is copied in BUFFER_SIZE chunks, and each chunk is reported, so byte progress
        // advances during a large file.
        while (true) {
            val read = input.read(buffer)
            if (read < 0) break
            sevenZ.write(buffer, 0, read)
            ctx.bytes(read)
        }
    }
    sevenZ.closeArchiveEntry()
    // The tick comes after the entry is closed, so a file counts as done only once it is fully
    // written.
    ctx.tick(entryRoot)
}

private suspend fun Compressor.addTarPathBlock(
    attrs: BasicFileAttributes,
    tarOut: TarArchiveOutputStream,
    entryRoot: String,
    source: Path,
    ctx: Compressor.Context
) {
    if (attrs.isDirectory) {
        tarOut.putArchiveEntry(TarArchiveEntry("$entryRoot/"))
        tarOut.closeArchiveEntry()

        for (child in sortedChildren(source)) {
            ctx.check()
            addTarPath(
                tarOut,
                child,
                "$entryRoot/${child.fileName}",
                ctx
            )
        }
        return
    }

    // The tar header records this size before any content, so the bytes streamed below have to add
    // up to it.
    val entry = TarArchiveEntry(entryRoot).apply { size = attrs.size() }
    tarOut.putArchiveEntry(entry)

    Files.newInputStream(source).use { input ->
        val buffer = ByteArray(BUFFER_SIZE)
        while (true) {
            val read = input.read(buffer)
            if (read < 0) break
            tarOut.write(buffer, 0, read)
            ctx.bytes(read)
        }
    }
    tarOut.closeArchiveEntry()
    ctx.tick(entryRoot)
}

private suspend fun Compressor.addZipPathBlock(
    attrs: BasicFileAttributes,
    zip: ZipFile,
    ctx: Compressor.Context,
    entryRoot: String,
    source: Path
) {
    if (attrs.isDirectory) {
        // A zip folder is an empty stream under a name ending in "/"; buildZipParams then stores
        // it without encryption.
        zip.addStream(ByteArrayInputStream(ByteArray(0)), buildZipParams(ctx, "$entryRoot/"))

        for (child in sortedChildren(source)) {
            ctx.check()
            addZipPath(zip, child, "$entryRoot/${child.fileName}", ctx)
        }
        return
    }

    // zip4j reads the whole stream in this one call, so byte progress for a zip file moves in a
    // single step after the file, not per chunk.
    Files.newInputStream(source).use { input ->
        zip.addStream(input, buildZipParams(ctx, entryRoot))
    }
    // The size comes from the attributes read before writing; if reading it fails, 0 is reported
    // instead.
    val fileSize = runCatching { attrs.size() }.getOrDefault(0L)
    ctx.bytes(fileSize.toInt())
    ctx.tick(entryRoot)
}

private const val TAG = "FmCompress"

/**
 * 64 KiB, the chunk size used for the tar and 7z copies.
 */
private const val BUFFER_SIZE = 64 * 1024

private fun readOwnAttributes(source: Path): BasicFileAttributes =
    Files.readAttributes(source, BasicFileAttributes::class.java, LinkOption.NOFOLLOW_LINKS)

private fun sortedChildren(dir: Path): List<Path> {
    // A directory that cannot be listed is treated as empty
    val children = runCatching {
        Files.newDirectoryStream(dir).use { it.toList() }
    }.getOrDefault(emptyList())
    // Sorting compares the plain name strings, so "B" comes before "a".
    return children.sortedBy { it.fileName.toString() }
}
