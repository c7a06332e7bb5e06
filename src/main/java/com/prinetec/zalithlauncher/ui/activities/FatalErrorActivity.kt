package com.prinetec.zalithlauncher.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import com.prinetec.zalithlauncher.ui.screens.main.crashlogs.CrashScreen
import dagger.hilt.android.AndroidEntryPoint
import kotlin.system.exitProcess

/**
 * Shows an error the launcher itself cannot go on after: the exception with its stack trace as the
 * log, a restart of the app, and the log share menu.
 */
@AndroidEntryPoint
class FatalErrorActivity : Hilt_FatalErrorActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val stackTrace = intent.getStringExtra(EXTRA_STACK_TRACE).orEmpty()
        setContent {
            CrashScreen(
                title = "The launcher stopped",
                message = stackTrace.lineSequence().firstOrNull().orEmpty(),
                log = stackTrace,
                onRestart = {
                    packageManager.getLaunchIntentForPackage(packageName)?.let { launch ->
                        startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                    }
                    finish()
                    exitProcess(0)
                }
            )
        }
    }

    companion object {
        const val EXTRA_STACK_TRACE = "stack_trace"

        fun start(context: Context, throwable: Throwable) {
            context.startActivity(
                Intent(context, FatalErrorActivity::class.java)
                    .putExtra(EXTRA_STACK_TRACE, throwable.stackTraceToString())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
