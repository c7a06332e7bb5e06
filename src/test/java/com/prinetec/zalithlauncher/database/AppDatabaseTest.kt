/*
 * Writes, rereads and deletes rows through the account, auth server and game path DAOs of the
 * app's Room database. Each test filters the rows by its own key, so rows already in a table do
 * not change the result.
 */
package com.prinetec.zalithlauncher.database

import com.prinetec.zalithlauncher.game.account.Account
import com.prinetec.zalithlauncher.game.account.auth_server.data.AuthServer
import com.prinetec.zalithlauncher.game.account.wardrobe.SkinModelType
import com.prinetec.zalithlauncher.game.path.GamePath
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    /**
     * A getter, so each access asks AppDatabase.getInstance for the database.
     */
    private val db get() = AppDatabase.getInstance(RuntimeEnvironment.getApplication())

    /** Saving under a known uniqueUUID replaces the row; nulls and the skin model read back as saved. */
    @Test
    fun accountsSavedReplacedAndDeleted() = runBlocking {
        val dao = db.accountDao()
        val account = Account("acc-1", "token", 1234L, "client", "Steve", "profile", "refresh",
            otherBaseUrl = "https://auth.example", skinModelType = SkinModelType.STEVE)
        dao.saveAccount(account)
        // The second save reuses uniqueUUID "acc-1", so one row with "token2" is expected and no
        // duplicate.
        dao.saveAccount(account.copy(accessToken = "token2"))
        assertEquals(listOf(account.copy(accessToken = "token2")), dao.getAllAccounts().filter { it.uniqueUUID == "acc-1" })
        // The row is deleted by passing the entity, not by its id.
        dao.deleteAccount(account)
        assertFalse(dao.getAllAccounts().any { it.uniqueUUID == "acc-1" })
    }

    @Test
    fun authServersSavedAndDeleted() = runBlocking {
        val dao = db.authServerDao()
        // Rows are looked up by baseUrl, and the whole object must compare equal.
        val server = AuthServer("https://auth.example/api/", "Example")
        dao.saveServer(server)
        assertEquals(listOf(server), dao.getAllServers().filter { it.baseUrl == server.baseUrl })
        dao.deleteServer(server)
        assertFalse(dao.getAllServers().contains(server))
    }

    @Test
    fun gamePathsSavedAndDeleted() = runBlocking {
        val dao = db.gamePathDao()
        // The id "path-1" is the key that the later filter uses.
        val path = GamePath("path-1", "Modded", "/sdcard/games/modded")
        dao.savePath(path)
        assertEquals(listOf(path), dao.getAllPaths().filter { it.id == path.id })
        dao.deletePath(path)
        assertFalse(dao.getAllPaths().contains(path))
    }
}
