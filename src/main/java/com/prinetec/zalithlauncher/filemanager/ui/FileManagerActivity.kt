package com.prinetec.zalithlauncher.filemanager.ui

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.prinetec.zalithlauncher.filemanager.viewmodel.FileManagerViewModel
import com.prinetec.zalithlauncher.ui.theme.LauncherTheme
import dagger.hilt.android.AndroidEntryPoint
import java.io.File

@AndroidEntryPoint
class FileManagerActivity : Hilt_FileManagerActivity() {
    private val viewModel: FileManagerViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            LauncherTheme {
                FileManagerRootScreen(
                    initResult = FileManagerInitResult.Ready,
                    vm = viewModel,
                    onExit = { finish() },
                    onToggleOrientation = { toggleOrientation() },
                )
            }
        }
    }

    /** Switches between portrait and landscape, away from the current orientation. */
    private fun toggleOrientation() {
        requestedOrientation = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
    }

    companion object {
        /** The folder the file manager opens on and cannot leave (absolute path). */
        const val EXTRA_ROOT_DIR = "fm_root_dir"

        fun createIntent(context: Context, rootDir: File): Intent =
            Intent(context, FileManagerActivity::class.java).putExtra(EXTRA_ROOT_DIR, rootDir.absolutePath)
    }
}
