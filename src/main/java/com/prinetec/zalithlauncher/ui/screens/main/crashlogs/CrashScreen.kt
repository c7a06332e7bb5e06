/*
 * Lays out the crash screen and keeps its small UI state in remembered values: which log menu step
 * is showing, whether the whole log is shown, whether an upload is running, and the upload's
 * outcome text. LogShareMenu receives the menu state along with callbacks. Viewing flips the log
 * to full, sharing writes the log to a cache file and offers it to other apps, and uploading runs
 * uploadLog in a coroutine and stores either the link or an error text.
 */
package com.prinetec.zalithlauncher.ui.screens.main.crashlogs

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import com.prinetec.zalithlauncher.crashlogs.uploadLog
import com.prinetec.zalithlauncher.ui.theme.LauncherTheme
import kotlinx.coroutines.launch
import java.io.File

/**
 * The crash screen that ErrorActivity and FatalErrorActivity show: [title], [message], the log (in
 * full once "view" is chosen, else its last lines), a restart button and the log share menu (view,
 * share, upload). An upload shows the link it got and copies it.
 */
@Composable
fun CrashScreen(
    title: String,
    message: String,
    log: String,
    onRestart: () -> Unit
) {
    val context = LocalContext.current
    // Tied to this composable, so a running upload is cancelled if the screen leaves composition.
    val scope = rememberCoroutineScope()
    var menu by remember { mutableStateOf<LogShareMenuOperation>(LogShareMenuOperation.None) }
    // Nothing sets it back to false, so once viewed, the full log stays.
    var fullLog by remember { mutableStateOf(false) }
    // Feeds canUpload, so a second upload cannot start while one runs.
    var uploading by remember { mutableStateOf(false) }
    var uploadResult by remember { mutableStateOf<String?>(null) }

    LauncherTheme {
        Surface(color = MaterialTheme.colorScheme.background, modifier = Modifier.fillMaxSize()) {
            Column(
                modifier = Modifier.fillMaxSize().padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text(title, style = MaterialTheme.typography.titleLarge)
                if (message.isNotEmpty()) Text(message, style = MaterialTheme.typography.bodyMedium)
                // Null until an upload finishes; after that it holds the link or the failure text.
                uploadResult?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Button(onClick = onRestart) { Text("Restart") }
                    OutlinedButton(onClick = { menu = LogShareMenuOperation.ShowMenu }) { Text("Log") }
                }
                Surface(
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    color = MaterialTheme.colorScheme.surfaceVariant,
                    shape = MaterialTheme.shapes.medium
                ) {
                    SelectionContainer {
                        Text(
                            text = if (fullLog) log else log.lines().takeLast(40).joinToString("\n"),
                            modifier = Modifier.padding(8.dp).verticalScroll(rememberScrollState()),
                            fontFamily = FontFamily.Monospace,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }
            LogShareMenu(
                operation = menu,
                onChange = { menu = it },
                onView = { fullLog = true },
                onShare = { shareLog(context, log) },
                canUpload = log.isNotBlank() && !uploading,
                onUpload = {
                    uploading = true
                    scope.launch {
                        // Any exception from uploadLog becomes the failure text. On success the
                        // link is copied to the clipboard when the service is available, and it is
                        // also shown.
                        uploadResult = runCatching { uploadLog(log) }.fold(
                            onSuccess = { link ->
                                context.getSystemService(ClipboardManager::class.java)
                                    ?.setPrimaryClip(ClipData.newPlainText(null, link))
                                link
                            },
                            onFailure = { "Upload failed: ${it.message}" }
                        )
                        // Reset after either outcome, which enables upload again.
                        uploading = false
                    }
                }
            )
        }
    }
}

/** Hands the log to another app as a text file through the app's FileProvider. */
private fun shareLog(context: Context, log: String) {
    // Always the same cache file, overwritten on each share; the logs folder is created first so
    // writeText can create the file.
    val file = File(context.cacheDir, "logs/crash_log.txt").apply {
        parentFile?.mkdirs()
        writeText(log)
    }
    // The authority is the package name plus .provider; it must match the app's declared
    // FileProvider, whose paths must cover this cache folder, or getUriForFile throws.
    val uri = FileProvider.getUriForFile(context, "${context.packageName}.provider", file)
    // The read-permission flag lets the chosen app open the content URI.
    val intent = Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra(Intent.EXTRA_STREAM, uri)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    // NEW_TASK lets the chooser start from a context that is not an Activity.
    context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
