package com.prinetec.zalithlauncher.ui.screens.content

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.Surface
import androidx.lifecycle.ViewModelProvider
import com.prinetec.zalithlauncher.AppStartRunner
import com.prinetec.zalithlauncher.ZLApplication
import com.prinetec.zalithlauncher.game.account.AccountsManager
import com.prinetec.zalithlauncher.game.account.localAccount
import com.prinetec.zalithlauncher.ui.theme.LauncherTheme
import com.prinetec.zalithlauncher.viewmodel.AccountManageViewModel
import com.prinetec.zalithlauncher.viewmodel.EventViewModel
import dagger.hilt.android.lifecycle.withCreationCallback
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * The main front with the current account, and account management with the account's skin
 * preview; screenshots go to target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountScreenRunner {
    @Test
    fun frontShowsCurrentAccountAndManagementOpens() {
        val app = RuntimeEnvironment.getApplication() as ZLApplication
        val account = localAccount("Steve")
        runBlocking {
            AccountsManager.waitForLoad()
            AccountsManager.suspendSaveAccount(account)
            AccountsManager.setCurrentAccount(account)
        }
        val main = AppStartRunner.launch(app) as ComponentActivity
        AppStartRunner.screenshot(main, "main_account")

        // The assisted view model comes from Hilt's factory, as the main activity gets it.
        val viewModel = ViewModelProvider.create(
            main.viewModelStore,
            main.defaultViewModelProviderFactory,
            main.defaultViewModelCreationExtras.withCreationCallback<AccountManageViewModel.Factory> {
                it.create(EventViewModel())
            }
        )[AccountManageViewModel::class]
        assertEquals(account.uniqueUUID, viewModel.currentAccount.value?.uniqueUUID)
        main.setContent { LauncherTheme { Surface { AccountManageScreen(viewModel, backToMainScreen = {}) } } }
        AppStartRunner.idle()
        AppStartRunner.screenshot(main, "accounts")
    }
}
