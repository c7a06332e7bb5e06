/*
 * Runs the view model's cape intents for a Microsoft account against MinecraftServices served by
 * StubServer. Before each test the stub gets the account's token, profile id, name and two capes,
 * with migrator in use; then the server starts and the account is saved. After each test the
 * server stops. Results are checked in three places: the view model's accountCapeOpMap, the stub's
 * activeCapeId and the account's cape file on disk.
 */
package com.prinetec.zalithlauncher.viewmodel

import android.os.Looper
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.coroutine.TaskSystem
import com.prinetec.zalithlauncher.game.account.ACCOUNT_TYPE_MICROSOFT
import com.prinetec.zalithlauncher.game.account.Account
import com.prinetec.zalithlauncher.game.account.AccountsManager
import com.prinetec.zalithlauncher.game.account.wardrobe.SkinModelType
import com.prinetec.zalithlauncher.game.account.yggdrasil.findUsing
import com.prinetec.zalithlauncher.game.account.yggdrasil.PlayerProfile
import com.prinetec.zalithlauncher.ui.androidText
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.MinecraftServices
import stubs.server.StubServer

/** The cape tasks run through their own code against the Minecraft services stand-in. */
@RunWith(RobolectricTestRunner::class)
class MicrosoftCapesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val viewModel = AccountManageViewModel(EventViewModel(), app)
    /**
     * Short byte arrays are the cape images the stub serves, compared byte for byte with the
     * account's cape file.
     */
    private val migrator = MinecraftServices.Cape("cape-migrator", "Migrator", byteArrayOf(1, 2, 3))
    private val vanilla = MinecraftServices.Cape("cape-vanilla", "Vanilla", byteArrayOf(4, 5, 6))
    /**
     * Its token-1 and profile id are the ones passed to serve, so the stub accepts this account's
     * calls.
     */
    private val account = Account(
        "ms-capes", "token-1", 0L, "client", "Player", "0123456789abcdef", "refresh",
        accountType = ACCOUNT_TYPE_MICROSOFT, skinModelType = SkinModelType.STEVE
    )

    @Before
    fun serve() {
        MinecraftServices.serve("token-1", account.profileId, account.username, listOf(migrator, vanilla), migrator.id)
        StubServer.start()
        // The account is saved before any test sends intents for it.
        runBlocking { AccountsManager.suspendSaveAccount(account) }
    }

    @After
    fun stop() {
        StubServer.stop()
    }

    private fun <T> waitFor(what: String, value: () -> T?): T {
        val deadline = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            check(System.currentTimeMillis() < deadline) { "Timed out waiting for $what" }
            Thread.sleep(10)
        }
    }

    /**
     * The id of the cape the view model's fetched list marks as in use, or null when no list has
     * been fetched or no cape is in use.
     */
    private fun activeCape() = viewModel.accountCapeOpMap.value[account.uniqueUUID]?.findUsing()?.id

    /** The fetched capes show the one in use; another is made active, then none. */
    @Test
    fun capesFetchedChangedAndReset() {
        viewModel.onIntent(AccountManageIntent.FetchCapes(account))
        val capes = waitFor("capes") { viewModel.accountCapeOpMap.value[account.uniqueUUID] }
        assertEquals(migrator.id, capes.findUsing()?.id)
        // Fetching also writes the image of the cape in use to the account's cape file.
        assertArrayEquals(migrator.image, account.getCapeFile().readBytes())

        viewModel.onIntent(AccountManageIntent.ApplyCape(account, capes.first { it.id == vanilla.id }))
        waitFor("vanilla") { activeCape()?.takeIf { it == vanilla.id } }
        assertEquals(vanilla.id, MinecraftServices.activeCapeId)
        assertArrayEquals(vanilla.image, account.getCapeFile().readBytes())
        // A task whose id still runs is not started again.
        waitFor("the task's end") { TaskSystem.tasksFlow.value.isEmpty().takeIf { it } }

        viewModel.onIntent(AccountManageIntent.ApplyCape(account, AccountManageViewModel.NONE_CAPE))
        val reset = app.getString(R.string.account_change_cape_apply_reset)
        // Resetting leaves no cape id to wait for, so the test waits for the reset toast before
        // checking that the list, the stub and the cape file show no cape.
        waitFor("reset") { ShadowToast.getTextOfLatestToast()?.takeIf { it == reset } }
        assertNull(activeCape())
        assertNull(MinecraftServices.activeCapeId)
        assertFalse(account.getCapeFile().exists())
    }

    /** A cape the server refuses is reported, and the cape in use stays. */
    @Test
    fun refusedCapeReported() = runBlocking {
        // UNDISPATCHED starts collecting effects at once, so the collector is already waiting when
        // the intent emits its error.
        val effect = async(start = CoroutineStart.UNDISPATCHED) { viewModel.effects.first() }
        viewModel.onIntent(AccountManageIntent.ApplyCape(account, PlayerProfile.Cape("not-owned", "INACTIVE", "", "Pan")))
        val error = withTimeout(20_000) { effect.await() } as AccountManageEffect.ShowError
        assertEquals(androidText(R.string.account_change_cape_apply_failed), error.title)
        // The stub still reports migrator as active, the cape set in serve.
        assertEquals(migrator.id, MinecraftServices.activeCapeId)
    }
}
