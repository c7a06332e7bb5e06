package com.prinetec.zalithlauncher.filemanager.viewmodel.controllers

import android.Manifest
import android.content.pm.ProviderInfo
import android.provider.DocumentsContract
import org.robolectric.RuntimeEnvironment
import com.prinetec.zalithlauncher.filemanager.logic.compress.CompressMethod
import com.prinetec.zalithlauncher.filemanager.logic.compress.Compressor
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class ExtractControllerTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private fun archive(): java.nio.file.Path = runBlocking {
        val src = tmp.newFolder("pack").toPath()
        Files.createDirectories(src.resolve("assets"))
        Files.writeString(src.resolve("assets/a.json"), "{}")
        Files.writeString(src.resolve("pack.mcmeta"), "meta")
        val zip = tmp.root.toPath().resolve("pack.zip")
        Compressor.compress(listOf(src), zip, Compressor.Options(CompressMethod.ZIP_DEFLATE))
        zip
    }

    @Test
    fun extractIntoStorageAccessTree() = runBlocking {
        val zip = archive()
        val treeDir = tmp.newFolder("tree")
        Files.writeString(treeDir.toPath().resolve("pack"), "a file that takes the name")
        TestDocumentsProvider.rootDir = treeDir
        val info = ProviderInfo().apply {
            authority = TestDocumentsProvider.AUTHORITY
            exported = true
            grantUriPermissions = true
            readPermission = Manifest.permission.MANAGE_DOCUMENTS
            writePermission = Manifest.permission.MANAGE_DOCUMENTS
        }
        Robolectric.buildContentProvider(TestDocumentsProvider::class.java).create(info)
        val treeUri = DocumentsContract.buildTreeDocumentUri(TestDocumentsProvider.AUTHORITY, "root")

        coroutineScope {
            ExtractController(RuntimeEnvironment.getApplication(), this)
                .extract(zip, OutputTarget.Saf(treeUri), keepBoth = true)
        }
        assertEquals("meta", File(treeDir, "pack (1)/pack.mcmeta").readText())
        assertEquals("{}", File(treeDir, "pack (1)/assets/a.json").readText())
        assertEquals("a file that takes the name", File(treeDir, "pack").readText())
    }

    @Test
    fun extractLocallyIntoOwnFolderOverwritingExisting() = runBlocking {
        val zip = archive()
        val out = tmp.newFolder("out").toPath()
        Files.createDirectories(out.resolve("pack/pack"))
        Files.writeString(out.resolve("pack/pack/pack.mcmeta"), "old")
        coroutineScope {
            ExtractController(RuntimeEnvironment.getApplication(), this)
                .extract(zip, OutputTarget.Local(out), putIntoFolder = true)
        }
        assertEquals("meta", Files.readString(out.resolve("pack/pack/pack.mcmeta")))
        assertEquals("{}", Files.readString(out.resolve("pack/pack/assets/a.json")))
    }
}
