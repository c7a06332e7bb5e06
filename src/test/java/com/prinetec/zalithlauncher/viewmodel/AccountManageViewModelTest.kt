/*
 * Drives AccountManageViewModel through intents and checks the accounts AccountsManager keeps, the
 * view model's UI state and the skin file written for an account. An intent's work finishes later,
 * so waitFor runs the main looper and polls until a value appears, failing after 15 seconds.
 * addLocal and png build the inputs: a local account added by name and a temporary PNG of a given
 * size.
 */
package com.prinetec.zalithlauncher.viewmodel

import android.net.Uri
import android.os.Looper
import com.prinetec.zalithlauncher.game.account.Account
import com.prinetec.zalithlauncher.game.account.AccountsManager
import com.prinetec.zalithlauncher.game.account.wardrobe.SkinModelType
import com.prinetec.zalithlauncher.ui.screens.content.elements.ChangeSkin
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class AccountManageViewModelTest {
    private val app = RuntimeEnvironment.getApplication()
    private val viewModel = AccountManageViewModel(EventViewModel(), app)

    /**
     * Returns the first non-null value; the short sleep lets background threads make progress
     * between looper runs.
     */
    private fun <T> waitFor(what: String, value: () -> T?): T {
        val deadline = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            check(System.currentTimeMillis() < deadline) { "Timed out waiting for $what" }
            Thread.sleep(10)
        }
    }

    private fun addLocal(name: String): Account {
        viewModel.onIntent(AccountManageIntent.LocalLogin(name))
        // Matching by username returns the first account in the list with that name.
        return waitFor(name) { AccountsManager.accountsFlow.value.firstOrNull { it.username == name } }
    }

    private fun png(width: Int, height: Int): File =
        File.createTempFile("skin", ".png").apply {
            ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB).apply { setRGB(1, 1, 0x7f123456) }, "png", this)
        }

    /** An offline account made current stays current when the app starts again. */
    @Test
    fun offlineAccountStaysCurrentAfterRestart() = runBlocking {
        addLocal("Steve_1")
        val alex = addLocal("Alex_1")
        viewModel.onIntent(AccountManageIntent.SelectAccount(alex))

        // Calling init again and waiting for the load reads the accounts back from storage, as a
        // new start of the app would.
        AccountsManager.init(app)
        AccountsManager.waitForLoad()
        assertEquals(alex, AccountsManager.getCurrentAccount())
    }

    /** A name the game refuses is held for the user to confirm; confirmed, it is added. */
    @Test
    fun invalidOfflineNameNeedsConfirming() {
        viewModel.onIntent(AccountManageIntent.LocalLogin("a b"))
        // The first attempt adds nothing and keeps the name in invalidUsername; force = true adds
        // the account anyway and clears that field.
        assertEquals("a b", viewModel.loginUiState.value.invalidUsername)
        viewModel.onIntent(AccountManageIntent.LocalLogin("a b", force = true))
        waitFor("a b") { AccountsManager.accountsFlow.value.firstOrNull { it.username == "a b" } }
        assertNull(viewModel.loginUiState.value.invalidUsername)
    }

    /** A PNG of skin size becomes the account's skin with the chosen model; a reset removes it. */
    @Test
    fun skinChangedFromPngAndReset() {
        val account = addLocal("Skinned")
        val png = png(64, 64)
        viewModel.onIntent(AccountManageIntent.ImportSkin(Uri.fromFile(png)))
        val data = waitFor("import") { viewModel.operationUiState.value.changeSkin as? ChangeSkin.ChangeSkinData }
        // The imported skin data is copied with the ALEX model chosen, then applied to the
        // account.
        viewModel.onIntent(AccountManageIntent.UpdateSkinOperation(data.copy(data = ChangeSkin.SkinModel.Model(SkinModelType.ALEX))))
        viewModel.onIntent(AccountManageIntent.ApplySkin(account))
        waitFor("ALEX") { AccountsManager.accountsFlow.value.firstOrNull { it.uniqueUUID == account.uniqueUUID && it.skinModelType == SkinModelType.ALEX } }
        // The applied skin file holds exactly the bytes of the imported PNG.
        assertArrayEquals(png.readBytes(), account.skinFile.readBytes())

        viewModel.onIntent(AccountManageIntent.UpdateSkinOperation(ChangeSkin.ResetSkin))
        viewModel.onIntent(AccountManageIntent.ApplySkin(account))
        waitFor("STEVE") { AccountsManager.accountsFlow.value.firstOrNull { it.uniqueUUID == account.uniqueUUID && it.skinModelType == SkinModelType.STEVE } }
        // A reset returns the account to the STEVE model and deletes its skin file.
        assertFalse(account.skinFile.exists())
    }

    /** An image that is not of skin size is not offered for applying. */
    @Test
    fun imageOfOtherSizeRefused() {
        viewModel.onIntent(AccountManageIntent.ImportSkin(Uri.fromFile(png(32, 32))))
        waitFor("toast") { ShadowToast.getLatestToast() }
        // A 32x32 image is refused with a toast, and no skin change is left pending.
        assertEquals(ChangeSkin.None, viewModel.operationUiState.value.changeSkin)
    }
}
