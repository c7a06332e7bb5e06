package com.prinetec.zalithlauncher.game.account

import android.content.Context
import com.prinetec.zalithlauncher.database.AppDatabase
import com.prinetec.zalithlauncher.game.account.wardrobe.SkinModelType
import com.prinetec.zalithlauncher.setting.MiscSettings
import com.prinetec.zalithlauncher.utils.logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.UUID

/**
 * The saved accounts and the current one. The accounts live in the database; the current one is
 * kept by its uniqueUUID in MiscSettings.currentAccount, so it stays current after a restart.
 */
object AccountsManager {
    private const val TAG = "AccountsManager"

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private lateinit var appContext: Context
    private val lock = Mutex()
    private var loadJob: Job? = null

    private val _accounts = MutableStateFlow<List<Account>>(emptyList())
    /** The saved accounts, sorted by username. */
    val accountsFlow: StateFlow<List<Account>> = _accounts

    private val _currentAccount = MutableStateFlow<Account?>(null)
    /** The account the game starts with; the first account when none was chosen or it is gone. */
    val currentAccountFlow: StateFlow<Account?> = _currentAccount

    private val _wardrobe = MutableStateFlow(0)
    /** Changes each time an account's skin or cape file changed, so views read them again. */
    val wardrobeFlow: StateFlow<Int> = _wardrobe

    private val dao get() = AppDatabase.getInstance(appContext).accountDao()

    /** Called once the app starts: remembers the context and reads the saved accounts. */
    fun init(context: Context) {
        appContext = context.applicationContext
        loadJob = scope.launch { reload() }
    }

    /** Suspends until the accounts read at start are in [accountsFlow]. */
    suspend fun waitForLoad() {
        loadJob?.join()
    }

    fun getCurrentAccount(): Account? = _currentAccount.value

    /** Makes [account] the current one and remembers it. */
    fun setCurrentAccount(account: Account) {
        MiscSettings.currentAccount.save(account.uniqueUUID)
        _currentAccount.value = account
    }

    /** Saves [account] in the background. */
    fun saveAccount(account: Account): Job = scope.launch {
        runCatching { suspendSaveAccount(account) }.onFailure {
            Logger.error(TAG, "Failed to save the account ${account.username}", it)
        }
    }

    /** Saves [account] (replacing the saved one with its uniqueUUID) and reads the accounts again. */
    suspend fun suspendSaveAccount(account: Account) {
        dao.saveAccount(account)
        reload()
    }

    /** Deletes [account] with its skin and cape files. */
    suspend fun deleteAccount(account: Account) {
        dao.deleteAccount(account)
        account.skinFile.delete()
        account.getCapeFile().delete()
        reload()
        refreshWardrobe()
    }

    /** Tells the views that an account's skin or cape file changed. */
    fun refreshWardrobe() {
        _wardrobe.update { it + 1 }
    }

    private suspend fun reload() = lock.withLock {
        val accounts = dao.getAllAccounts().sortedBy { it.username.lowercase() }
        _accounts.value = accounts
        val currentId = MiscSettings.currentAccount.value
        _currentAccount.value = accounts.firstOrNull { it.uniqueUUID == currentId } ?: accounts.firstOrNull()
    }
}

/**
 * A new offline account for [username]. Without [uuid] the profile id is the one the game gives
 * an offline player of that name (a name-based UUID of "OfflinePlayer:<name>").
 */
fun localAccount(username: String, uuid: String? = null): Account {
    val profileId = uuid?.replace("-", "")
        ?: UUID.nameUUIDFromBytes("OfflinePlayer:$username".toByteArray()).toString().replace("-", "")
    return Account(
        uniqueUUID = UUID.randomUUID().toString(),
        accessToken = "0",
        expiresAt = 0L,
        clientToken = "0",
        username = username,
        profileId = profileId,
        refreshToken = "0",
        accountType = ACCOUNT_TYPE_LOCAL,
        skinModelType = SkinModelType.STEVE
    )
}
