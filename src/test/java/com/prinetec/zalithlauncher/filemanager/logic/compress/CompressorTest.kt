/*
 * Compresses one small tree with every CompressMethod and extracts it back, comparing paths and
 * bytes. It also checks that an encrypted zip refuses a missing or wrong password, reporting which
 * case occurred, and that an entry naming a parent folder is not written outside the target.
 * tree() and snapshot() share the relative layout that every comparison depends on.
 */
package com.prinetec.zalithlauncher.filemanager.logic.compress

import com.prinetec.zalithlauncher.filemanager.logic.extract.ExtractOptions
import com.prinetec.zalithlauncher.filemanager.logic.extract.ExtractPasswordException
import com.prinetec.zalithlauncher.filemanager.logic.extract.Extractor
import kotlinx.coroutines.runBlocking
import net.lingala.zip4j.io.outputstream.ZipOutputStream
import net.lingala.zip4j.model.ZipParameters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.name
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class CompressorTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Builds three files and two folders: incompressible random bytes, repeated text, an empty
     * file, and an empty folder under data.
     */
    private fun tree(): Path {
        val root = tmp.newFolder("save").toPath()
        Files.createDirectories(root.resolve("data/empty"))
        // The fixed seed gives the same 150,000 bytes on every run.
        Files.write(root.resolve("level.dat"), Random(1).nextBytes(150_000))
        Files.writeString(root.resolve("data/notes.txt"), "hello ".repeat(1000))
        Files.write(root.resolve("data/zero.bin"), ByteArray(0))
        return root
    }

    /** Relative path -> content (null for folders) of everything under [root]. */
    private fun snapshot(root: Path): Map<String, List<Byte>?> = Files.walk(root).use { s ->
        s.filter { it != root }.toList().associate {
            // Bytes are kept as List<Byte> because lists compare by content, while ByteArray
            // compares by identity.
            root.relativize(it).toString() to if (Files.isDirectory(it)) null else Files.readAllBytes(it).toList()
        }
    }

    @Test
    fun eachFormatExtractsBackEqual() = runBlocking {
        val src = tree()
        for (method in CompressMethod.entries) {
            // Only formats that support a password get one, and the same value is passed on
            // extraction.
            val password = if (method.supportsPassword) "secret" else null
            val archive = tmp.root.toPath().resolve("out-${method.name}.${method.extension}")
            var files = 0
            // The progress count seen last must be 3, the number of files, with folders not
            // counted.
            Compressor.compress(listOf(src), archive, Compressor.Options(method, 6, password), onProgress = { c, _, _ -> files = c })
            assertEquals(method.name, 3, files)

            val out = tmp.newFolder("x-${method.name}").toPath()
            Extractor.extract(archive, out, ExtractOptions(password))
            // The source folder's own name is kept inside the archive, so the copy is found under
            // out/save.
            assertEquals(method.name, snapshot(src), snapshot(out.resolve(src.name)))
        }
    }

    @Test
    fun encryptedZipNeedsTheRightPassword() = runBlocking {
        val archive = tmp.root.toPath().resolve("p.zip")
        Compressor.compress(listOf(tree()), archive, Compressor.Options(CompressMethod.ZIP_DEFLATE, password = "secret"))
        // Tries once with no password and once with the wrong one.
        for (given in listOf(null, "wrong")) {
            try {
                Extractor.extract(archive, tmp.newFolder().toPath(), ExtractOptions(given))
                fail("extracted with $given")
            } catch (e: ExtractPasswordException) {
                // passwordGiven is false only for the null attempt.
                assertEquals(given != null, e.passwordGiven)
            }
        }
    }

    @Test
    fun zipEntryClimbingOutOfTargetIsRefused() = runBlocking {
        val archive = tmp.root.toPath().resolve("evil.zip")
        // Written with zip4j directly so that the archive can hold the raw "../evil.txt" entry
        // name.
        ZipOutputStream(Files.newOutputStream(archive)).use { zos ->
            for (name in listOf("../evil.txt", "ok/good.txt")) {
                zos.putNextEntry(ZipParameters().apply { fileNameInZip = name })
                zos.write("x".toByteArray())
                zos.closeEntry()
            }
        }
        val out = tmp.newFolder("target").toPath()
        // Extraction returns without throwing; the bad entry is left out.
        Extractor.extract(archive, out)
        // The climbing entry must not appear in the target's parent folder.
        assertFalse(Files.exists(tmp.root.toPath().resolve("evil.txt")))
        // The valid entry next to it is still extracted.
        assertTrue(Files.exists(out.resolve("ok/good.txt")))
    }
}
