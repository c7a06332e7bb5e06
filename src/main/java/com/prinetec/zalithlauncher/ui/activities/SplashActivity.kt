package com.prinetec.zalithlauncher.ui.activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.prinetec.zalithlauncher.BuildKeys
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.components.InstallableItem
import com.prinetec.zalithlauncher.components.UnpackComponentTask
import com.prinetec.zalithlauncher.legal.AvailableAgreement
import com.prinetec.zalithlauncher.path.PathManager
import com.prinetec.zalithlauncher.setting.LauncherSettings
import com.prinetec.zalithlauncher.ui.androidText
import com.prinetec.zalithlauncher.ui.screens.navigateTo
import com.prinetec.zalithlauncher.ui.screens.splash.SplashOperation
import com.prinetec.zalithlauncher.ui.screens.splash.SplashScreen
import com.prinetec.zalithlauncher.ui.theme.LauncherTheme
import com.prinetec.zalithlauncher.utils.logging.Logger
import com.prinetec.zalithlauncher.viewmodel.SplashBackStackViewModel
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * The app's entry: checks the device's architecture, asks once for the agreement, unpacks the
 * bundled components that do not verify, then starts [MainActivity].
 */
@AndroidEntryPoint
class SplashActivity : Hilt_SplashActivity() {
    private val screenViewModel: SplashBackStackViewModel by viewModels()
    private val availableAgreement = MutableStateFlow(AvailableAgreement(version = "", files = emptyList()))
    private lateinit var unpackItems: List<InstallableItem>
    private var tasksStarted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        unpackItems = COMPONENTS.map { (component, title) ->
            val directory = File(PathManager.DIR_FILES_PRIVATE, "components/$component")
            InstallableItem(androidText(title), UnpackComponentTask(assets, component, directory))
        }
        setContent {
            LauncherTheme {
                SplashScreen(
                    startAllTask = ::startAllTask,
                    onWelcomeFinished = ::onWelcomeFinished,
                    onExitClick = ::finish,
                    availableAgreement = availableAgreement,
                    unpackItems = unpackItems,
                    screenViewModel = screenViewModel
                )
            }
        }
        lifecycleScope.launch {
            availableAgreement.value = withContext(Dispatchers.IO) { readAgreement() }
            when {
                !isArchSupported(BuildKeys.BUILD_ARCH, Build.SUPPORTED_ABIS) -> navigate(SplashOperation.ArchMismatch)
                !LauncherSettings.launcherAgreementAccepted.value -> navigate(SplashOperation.Welcome)
                else -> checkComponents()
            }
        }
    }

    private fun navigate(operation: SplashOperation) {
        screenViewModel.splashScreen.backStack.navigateTo(operation)
    }

    private fun readAgreement(): AvailableAgreement {
        val json = assets.open(AGREEMENT_FILE).use { it.reader().readText() }
        return Json.decodeFromString(AvailableAgreement.serializer(), json)
    }

    private fun onWelcomeFinished() {
        LauncherSettings.launcherAgreementAccepted.save(true)
        lifecycleScope.launch { checkComponents() }
    }

    /**
     * Goes on to the unpack page if any component does not verify, else straight to the main page.
     */
    private suspend fun checkComponents() {
        val states = withContext(Dispatchers.IO) { unpackItems.map { it.check() } }
        if (states.all { it == InstallableItem.State.FINISHED }) startMain() else navigate(SplashOperation.Unpacking)
    }

    private fun startAllTask() {
        if (tasksStarted) return
        tasksStarted = true
        lifecycleScope.launch {
            runCatching {
                withContext(Dispatchers.IO) { unpackItems.forEach { it.unpack() } }
            }.onSuccess {
                startMain()
            }.onFailure { e ->
                Logger.error(TAG, "Unable to unpack the components", e)
                Toast.makeText(this@SplashActivity, e.message ?: e.javaClass.simpleName, Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun startMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    companion object {
        private const val TAG = "SplashActivity"
        private const val AGREEMENT_FILE = "legal/agreement.json"

        /** The components shipped under assets/components, with the names the unpack page shows. */
        private val COMPONENTS = listOf(
            "launcher" to R.string.unpack_screen_launcher,
            "lwjgl" to R.string.unpack_screen_lwjgl,
            "jna" to R.string.unpack_screen_jna,
            "cacio" to R.string.unpack_screen_cacio,
            "authlib_injector" to R.string.unpack_screen_authlib_injector,
            "jre8" to R.string.unpack_screen_jre8,
            "jre17" to R.string.unpack_screen_jre17,
            "jre21" to R.string.unpack_screen_jre21,
            "jre25" to R.string.unpack_screen_jre25
        )

        /**
         * Whether a build for [buildArch] runs on a device with [deviceAbis]; an architecture this
         * check does not know (a build for all of them) runs everywhere.
         */
        internal fun isArchSupported(buildArch: String, deviceAbis: Array<String>): Boolean {
            val abis = when (buildArch) {
                "arm64" -> setOf("arm64-v8a")
                "arm" -> setOf("armeabi-v7a", "armeabi")
                "x86" -> setOf("x86")
                "x86_64" -> setOf("x86_64")
                else -> return true
            }
            return deviceAbis.any { it in abis }
        }
    }
}
