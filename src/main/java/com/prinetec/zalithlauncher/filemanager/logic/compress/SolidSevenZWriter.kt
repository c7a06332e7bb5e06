/*
 * Builds a 7z archive in one pass over a RandomAccessFile. The source trees are first flattened
 * into an ordered entry list. File contents are then streamed through a single, lazily created
 * LZMA2 encoder into a byte-counting stream, and the header with sizes, CRCs, names and times is
 * appended after the packed data. The 32-byte start area is reserved as zeros first and
 * overwritten last, once the packed size and header CRC are known. The companion object holds the
 * little-endian and variable-length encoders that write and buildHeader share.
 */
package com.prinetec.zalithlauncher.filemanager.logic.compress

import com.prinetec.zalithlauncher.filemanager.os.FmLog
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.io.RandomAccessFile
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.Path
import java.nio.file.attribute.BasicFileAttributes
import java.util.zip.CRC32
import kotlin.coroutines.cancellation.CancellationException
import org.tukaani.xz.FinishableOutputStream
import org.tukaani.xz.FinishableWrapperOutputStream
import org.tukaani.xz.LZMA2Options

private const val TAG = "SolidSevenZ"

/**
 * 写出固实 7z：所有文件的内容连续压缩进同一个 LZMA2 数据块，
 * 相似的小文件因此能共享字典，压缩率更高（代价是解压单个文件需要从头解码）。
 *
 * @param onProgress (completed files, total files, entry name)
 * @param onBytes (bytes read, bytes total)
 * @param cancelRequested polled before each entry and each chunk
 */
class SolidSevenZWriter(
    private val output: Path,
    private val level: Int,
    private val onProgress: (Int, Int, String) -> Unit,
    private val onBytes: (Long, Long) -> Unit,
    private val cancelRequested: () -> Boolean,
) {
    /**
     * One archive item in output order; size and crc stay zero until write streams the file, and
     * buildHeader reads them afterwards.
     */
    private class Entry(val name: String, val path: Path, val isDirectory: Boolean, val modified: Long) {
        var size = 0L
        var crc = 0L
    }

    /** Counts what passes through, so the packed size is known without seeking. */
    private class CountingOutputStream(private val out: OutputStream) : OutputStream() {
        /**
         * Counts bytes handed to the wrapped buffer, so after flush it equals the packed bytes now
         * in the file.
         */
        var count = 0L
        override fun write(b: Int) { out.write(b); count++ }
        override fun write(b: ByteArray, off: Int, len: Int) { out.write(b, off, len); count += len }
        override fun flush() = out.flush()
    }

    fun write(sources: List<Path>) {
        val entries = ArrayList<Entry>()
        // Each source becomes a top-level name; a path with no file name, such as a root, is
        // stored as "entry".
        for (src in sources) collect(src, src.fileName?.toString() ?: "entry", entries)
        val totalFiles = entries.count { !it.isDirectory }
        // Sizes are read before streaming and an unreadable size counts as 0; this total only
        // feeds onBytes, while the header uses the bytes actually read.
        val totalBytes = entries.filter { !it.isDirectory }.sumOf { runCatching { Files.size(it.path) }.getOrDefault(0L) }

        RandomAccessFile(output.toFile(), "rw").use { raf ->
            raf.setLength(0)
            // Keeps the first 32 bytes free so packed data starts right after them; they are
            // overwritten at the end.
            raf.write(ByteArray(SIGNATURE_HEADER_SIZE))
            // Writes land at the file's current pointer, so the packed data and then the header
            // follow each other from offset 32.
            val rafOut = object : OutputStream() {
                override fun write(b: Int) = raf.write(b)
                override fun write(b: ByteArray, off: Int, len: Int) = raf.write(b, off, len)
            }
            val packed = CountingOutputStream(rafOut.buffered(BUFFER_SIZE))
            var lzma: FinishableOutputStream? = null
            // Levels outside 0..9 are clamped, so 12 becomes 9 and -1 becomes 0.
            val options = LZMA2Options(level.coerceIn(0, 9))
            var completed = 0
            var bytesDone = 0L
            val buffer = ByteArray(BUFFER_SIZE)
            for (entry in entries) {
                // Cancellation is polled before every entry, directories included, and again
                // before each read below.
                check()
                if (entry.isDirectory) continue
                val crc = CRC32()
                Files.newInputStream(entry.path).use { input ->
                    while (true) {
                        check()
                        val read = input.read(buffer)
                        if (read < 0) break
                        if (read == 0) continue
                        // The encoder is made on the first non-empty read, so an archive of only
                        // directories and empty files has no LZMA2 stream and a packed size of 0.
                        val out = lzma ?: options.getOutputStream(FinishableWrapperOutputStream(packed)).also { lzma = it }
                        out.write(buffer, 0, read)
                        crc.update(buffer, 0, read)
                        entry.size += read
                        bytesDone += read
                        onBytes(bytesDone, totalBytes)
                    }
                }
                // Directories never reach here, so their size and crc stay 0 and buildHeader
                // treats them as empty streams.
                entry.crc = crc.value
                completed++
                onProgress(completed, totalFiles, entry.name)
            }
            // Ends the LZMA2 stream; the flush then moves the buffer into the file, and it must
            // come before the header is written at the pointer.
            lzma?.finish()
            packed.flush()
            val packSize = packed.count

            val header = buildHeader(entries, packSize, propertiesByte(options.dictSize))
            raf.write(header)

            // The next-header offset counts from byte 32, so it equals packSize; length and CRC of
            // the header follow, 20 bytes in all.
            val start = ByteArrayOutputStream()
            writeLong(start, packSize)
            writeLong(start, header.size.toLong())
            writeInt(start, crcOf(header))
            val startHeader = start.toByteArray()
            raf.seek(0)
            raf.write(SIGNATURE)
            // 6 signature bytes, 2 version bytes, the 4-byte start-header CRC and the 20-byte
            // start header fill exactly the 32 reserved bytes.
            raf.write(byteArrayOf(0, 4))
            raf.write(ByteArray(4).also { putInt(it, crcOf(startHeader)) })
            raf.write(startHeader)
        }
        FmLog.info(TAG, "Wrote solid 7z with ${entries.size} entries: $output")
    }

    private fun check() {
        // Throwing, rather than returning, lets the use blocks close the open input and the file
        // on the way out.
        if (cancelRequested()) throw CancellationException("Compression cancelled")
    }

    /** Directories before their children, children sorted by name; symlinks are left out. */
    private fun collect(path: Path, name: String, out: MutableList<Entry>) {
        // Attributes are read without following links, so a symlink is seen as a link and is never
        // descended into.
        val attrs = Files.readAttributes(path, BasicFileAttributes::class.java, LinkOption.NOFOLLOW_LINKS)
        if (attrs.isSymbolicLink) return
        out += Entry(name, path, attrs.isDirectory, attrs.lastModifiedTime().toMillis())
        if (!attrs.isDirectory) return
        // The listing is read fully and sorted before recursion, so the directory stream is
        // already closed and the order does not depend on the file system.
        val children = Files.newDirectoryStream(path).use { it.toList() }.sortedBy { it.fileName.toString() }
        for (child in children) collect(child, "$name/${child.fileName}", out)
    }

    /**
     * Only non-empty files get a substream, while every property bit vector has one bit per entry
     * in the collected order.
     */
    private fun buildHeader(entries: List<Entry>, packSize: Long, props: Int): ByteArray {
        val streams = entries.filter { !it.isDirectory && it.size > 0 }
        val h = ByteArrayOutputStream()
        h.write(K_HEADER)
        if (streams.isNotEmpty()) {
            h.write(K_MAIN_STREAMS_INFO)
            // One packed stream ...
            h.write(K_PACK_INFO)
            // Pack position 0, then one pack stream of packSize bytes.
            writeNumber(h, 0)
            writeNumber(h, 1)
            h.write(K_SIZE)
            writeNumber(h, packSize)
            h.write(K_END)
            // ... decoded by one folder with a single LZMA2 coder ...
            h.write(K_UNPACK_INFO)
            h.write(K_FOLDER)
            // One folder, stored inline, holding one coder.
            writeNumber(h, 1)
            h.write(0)
            writeNumber(h, 1)
            h.write(0x21) // one-byte codec id, with properties
            h.write(LZMA2_ID)
            // One property byte follows, the dictionary byte from propertiesByte.
            writeNumber(h, 1)
            h.write(props)
            h.write(K_CODERS_UNPACK_SIZE)
            writeNumber(h, streams.sumOf { it.size })
            h.write(K_END)
            // ... into one substream per non-empty file.
            h.write(K_SUBSTREAMS_INFO)
            h.write(K_NUM_UNPACK_STREAM)
            writeNumber(h, streams.size.toLong())
            h.write(K_SIZE)
            // The last substream size is implied by the folder's unpack size, so for sizes 5, 7
            // and 3 only 5 and 7 are written.
            for (s in streams.dropLast(1)) writeNumber(h, s.size)
            h.write(K_CRC)
            // All CRCs are defined, so one flag byte replaces a bit vector.
            h.write(1)
            for (s in streams) writeInt(h, s.crc)
            h.write(K_END)
            h.write(K_END)
        }

        h.write(K_FILES_INFO)
        writeNumber(h, entries.size.toLong())
        // For entries [dir, a of 0 bytes, b of 5 bytes] this is [true, true, false], which is
        // encoded as 0xC0.
        val empty = entries.map { it.isDirectory || it.size == 0L }
        if (empty.any { it }) {
            writeProperty(h, K_EMPTY_STREAM, bits(empty))
            // Has one bit per empty-stream entry only, true for zero-length files and false for
            // directories; for the same example this gives [false, true], which is 0x40.
            val emptyFiles = entries.filterIndexed { i, _ -> empty[i] }.map { !it.isDirectory }
            if (emptyFiles.any { it }) writeProperty(h, K_EMPTY_FILE, bits(emptyFiles))
        }
        val names = ByteArrayOutputStream()
        // A leading 0 marks the names as stored inline, and each name ends with a two-byte zero
        // terminator.
        names.write(0)
        for (e in entries) {
            names.write(e.name.toByteArray(Charsets.UTF_16LE))
            names.write(0)
            names.write(0)
        }
        writeProperty(h, K_NAME, names.toByteArray())
        val times = ByteArrayOutputStream()
        // All times are defined and stored inline.
        times.write(1)
        times.write(0)
        // Adds the epoch offset, then multiplies by 10,000 to turn milliseconds into
        // 100-nanosecond ticks.
        for (e in entries) writeLong(times, (e.modified + FILETIME_EPOCH_OFFSET_MS) * 10_000L)
        writeProperty(h, K_MTIME, times.toByteArray())
        // The first end marker closes FilesInfo and the second closes the Header.
        h.write(K_END)
        h.write(K_END)
        return h.toByteArray()
    }

    private fun writeProperty(out: ByteArrayOutputStream, id: Int, data: ByteArray) {
        out.write(id)
        writeNumber(out, data.size.toLong())
        out.write(data)
    }

    private fun bits(values: List<Boolean>): ByteArray {
        val out = ByteArray((values.size + 7) / 8)
        // Bits are packed high bit first, so [true, false, true] gives the single byte 0xA0.
        values.forEachIndexed { i, v -> if (v) out[i / 8] = (out[i / 8].toInt() or (0x80 ushr (i % 8))).toByte() }
        return out
    }

    private companion object {
        const val BUFFER_SIZE = 64 * 1024
        const val SIGNATURE_HEADER_SIZE = 32
        val SIGNATURE = byteArrayOf('7'.code.toByte(), 'z'.code.toByte(), 0xBC.toByte(), 0xAF.toByte(), 0x27, 0x1C)
        const val FILETIME_EPOCH_OFFSET_MS = 11_644_473_600_000L
        const val LZMA2_ID = 0x21

        const val K_END = 0x00
        const val K_HEADER = 0x01
        const val K_MAIN_STREAMS_INFO = 0x04
        const val K_FILES_INFO = 0x05
        const val K_PACK_INFO = 0x06
        const val K_UNPACK_INFO = 0x07
        const val K_SUBSTREAMS_INFO = 0x08
        const val K_SIZE = 0x09
        const val K_CRC = 0x0A
        const val K_FOLDER = 0x0B
        const val K_CODERS_UNPACK_SIZE = 0x0C
        const val K_NUM_UNPACK_STREAM = 0x0D
        const val K_EMPTY_STREAM = 0x0E
        const val K_EMPTY_FILE = 0x0F
        const val K_NAME = 0x11
        const val K_MTIME = 0x14

        /** The LZMA2 dictionary-size byte: 2 or 3 times a power of two, as 7z stores it. */
        fun propertiesByte(dictSize: Int): Int {
            // Any bits below the top two are ignored; 8 MiB gives lead 8, secondBit 0 and byte 22,
            // while 12 MiB gives secondBit 1 and byte 23.
            val lead = Integer.numberOfLeadingZeros(dictSize)
            val secondBit = (dictSize ushr (30 - lead)) - 2
            return (19 - lead) * 2 + secondBit
        }

        /** 7z's variable-length number: leading one bits in the first byte count the extra bytes. */
        fun writeNumber(out: OutputStream, number: Long) {
            // For 300, one length bit is set and the high part is merged: first is 0x81, then the
            // low byte 0x2C follows.
            var value = number
            var first = 0
            var mask = 0x80
            var extra = 0
            while (extra < 8) {
                if (value < (1L shl (7 * (extra + 1)))) {
                    first = first or (value ushr (8 * extra)).toInt()
                    break
                }
                first = first or mask
                mask = mask ushr 1
                extra++
            }
            out.write(first)
            repeat(extra) {
                out.write((value and 0xFF).toInt())
                value = value ushr 8
            }
        }

        /**
         * Writes the low 32 bits little-endian, which is how the CRC32 values are stored.
         */
        fun writeInt(out: OutputStream, value: Long) {
            for (i in 0 until 4) out.write(((value ushr (8 * i)) and 0xFF).toInt())
        }

        fun writeLong(out: OutputStream, value: Long) {
            for (i in 0 until 8) out.write(((value ushr (8 * i)) and 0xFF).toInt())
        }

        fun putInt(target: ByteArray, value: Long) {
            for (i in 0 until 4) target[i] = ((value ushr (8 * i)) and 0xFF).toByte()
        }

        fun crcOf(bytes: ByteArray): Long = CRC32().apply { update(bytes) }.value
    }
}
