package com.prinetec.zalithlauncher.viewmodel

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.coroutine.Task
import com.prinetec.zalithlauncher.coroutine.TaskSystem
import com.prinetec.zalithlauncher.game.account.Account
import com.prinetec.zalithlauncher.game.account.AccountsManager
import com.prinetec.zalithlauncher.game.account.auth_server.authenticate
import com.prinetec.zalithlauncher.game.account.auth_server.models.AuthResult
import com.prinetec.zalithlauncher.game.account.auth_server.refreshWithProfile
import com.prinetec.zalithlauncher.game.account.localAccount
import com.prinetec.zalithlauncher.game.account.wardrobe.SkinModelType
import com.prinetec.zalithlauncher.game.account.yggdrasil.PlayerProfile
import com.prinetec.zalithlauncher.path.PathManager
import com.prinetec.zalithlauncher.ui.AndroidStringText
import com.prinetec.zalithlauncher.ui.androidText
import com.prinetec.zalithlauncher.ui.screens.content.FirstLoginMenu
import com.prinetec.zalithlauncher.ui.screens.content.elements.ChangeCape
import com.prinetec.zalithlauncher.ui.screens.content.elements.ChangeSkin
import com.prinetec.zalithlauncher.utils.file.ensureParentDirectory
import com.prinetec.zalithlauncher.utils.network.toLocal
import com.prinetec.zalithlauncher.utils.string.getMessageOrToString
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import io.ktor.client.plugins.ResponseException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.util.UUID

@HiltViewModel(assistedFactory = AccountManageViewModel.Factory::class)
class AccountManageViewModel @AssistedInject constructor(
    @Assisted private val eventViewModel: EventViewModel,
    @ApplicationContext private val context: Context
) : ViewModel() {
    @AssistedFactory
    interface Factory {
        fun create(eventViewModel: EventViewModel): AccountManageViewModel
    }

    /**
     * 登录窗口的状态
     * @property menu the login window that is open; NONE while none is
     * @property invalidUsername an offline username that breaks the game's naming rules, waiting
     * for the user to use it anyway or to give it up
     */
    data class LoginUiState(
        val menu: FirstLoginMenu = FirstLoginMenu.NONE,
        val invalidUsername: String? = null
    )

    /**
     * The profiles an authentication server offered at login; one must be picked to finish it.
     * @property serverUrl the server's base URL
     * @property authResult the server's answer, null while no profile is to be picked
     */
    data class ProfileUiState(
        val serverUrl: String = "",
        val authResult: AuthResult? = null
    ) {
        val profiles: List<AuthResult.AvailableProfiles>
            get() = authResult?.availableProfiles.orEmpty()
    }

    /**
     * The changes being prepared on an account: a skin, a cape, or its deletion.
     */
    data class OperationUiState(
        val changeSkin: ChangeSkin = ChangeSkin.None,
        val changeCape: ChangeCape = ChangeCape.None,
        val deleteAccount: Account? = null
    )

    private val _loginUiState = MutableStateFlow(LoginUiState())
    val loginUiState: StateFlow<LoginUiState> = _loginUiState.asStateFlow()

    private val _profileUiState = MutableStateFlow(ProfileUiState())
    val profileUiState: StateFlow<ProfileUiState> = _profileUiState.asStateFlow()

    private val _operationUiState = MutableStateFlow(OperationUiState())
    val operationUiState: StateFlow<OperationUiState> = _operationUiState.asStateFlow()

    val accounts: StateFlow<List<Account>> = AccountsManager.accountsFlow
    val currentAccount: StateFlow<Account?> = AccountsManager.currentAccountFlow

    /**
     * The capes fetched for each account, keyed by its uniqueUUID; the cape tasks update it.
     */
    internal val _accountCapeOpMap = MutableStateFlow<Map<String, List<PlayerProfile.Cape>>>(emptyMap())
    val accountCapeOpMap: StateFlow<Map<String, List<PlayerProfile.Cape>>> = _accountCapeOpMap.asStateFlow()

    private val _effects = MutableSharedFlow<AccountManageEffect>(extraBufferCapacity = 8)
    val effects: SharedFlow<AccountManageEffect> = _effects

    fun onIntent(intent: AccountManageIntent) {
        when (intent) {
            is AccountManageIntent.SelectLoginMenu -> _loginUiState.update {
                it.copy(menu = intent.menu, invalidUsername = null)
            }
            is AccountManageIntent.LocalLogin -> localLogin(intent.username, intent.force)
            is AccountManageIntent.OtherLogin -> otherLogin(intent.serverUrl, intent.username, intent.password)
            is AccountManageIntent.SelectProfile -> selectProfile(intent.profile)
            AccountManageIntent.DismissProfiles -> _profileUiState.value = ProfileUiState()
            is AccountManageIntent.SelectAccount -> AccountsManager.setCurrentAccount(intent.account)
            is AccountManageIntent.RequestDeleteAccount -> _operationUiState.update {
                it.copy(deleteAccount = intent.account)
            }
            is AccountManageIntent.DeleteAccount -> {
                _operationUiState.update { it.copy(deleteAccount = null) }
                viewModelScope.launch(Dispatchers.IO) { AccountsManager.deleteAccount(intent.account) }
            }
            is AccountManageIntent.ImportSkin -> importSkin(intent.uri)
            is AccountManageIntent.UpdateSkinOperation -> _operationUiState.update {
                it.copy(changeSkin = intent.changeSkin)
            }
            is AccountManageIntent.ApplySkin -> applySkin(intent.account)
            is AccountManageIntent.FetchCapes -> fetchCapes(intent.account)
            is AccountManageIntent.UpdateCapeOperation -> _operationUiState.update {
                it.copy(changeCape = intent.changeCape)
            }
            is AccountManageIntent.ApplyCape -> applyCape(intent.account, intent.cape)
        }
    }

    /**
     * Shows [text] in a toast.
     */
    fun emitToast(text: AndroidStringText) {
        viewModelScope.launch(Dispatchers.Main) {
            Toast.makeText(context, text.getString(context), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Adds an offline account. A name that breaks the game's rules is only taken when [force]
     * is set; otherwise the user is asked first. The first account becomes the current one.
     */
    private fun localLogin(username: String, force: Boolean) {
        if (username.isBlank()) return
        if (!force && !isValidUsername(username)) {
            _loginUiState.update { it.copy(invalidUsername = username) }
            return
        }
        _loginUiState.value = LoginUiState()
        viewModelScope.launch(Dispatchers.IO) {
            val account = localAccount(username)
            AccountsManager.suspendSaveAccount(account)
            if (AccountsManager.getCurrentAccount()?.uniqueUUID == account.uniqueUUID) {
                AccountsManager.setCurrentAccount(account)
            }
        }
    }

    /**
     * Signs in at the authentication server [serverUrl]. With one profile chosen by the server the
     * account is saved; with several, the user picks one (profileUiState).
     */
    private fun otherLogin(serverUrl: String, username: String, password: String) {
        _loginUiState.value = LoginUiState()
        submit("account_other_login", R.string.account_logging_in_failed) { task ->
            task.updateMessage(androidText(R.string.account_logging_in))
            val result = authenticate(serverUrl, username, password)
            val selected = result.selectedProfile
            when {
                selected != null -> saveOtherAccount(serverUrl, username, password, result, selected.id, selected.name)
                result.availableProfiles.isNullOrEmpty() ->
                    throw IllegalStateException(context.getString(R.string.account_other_login_role_not_found))
                else -> _profileUiState.value = ProfileUiState(serverUrl, result)
            }
        }
    }

    /**
     * Finishes the login waiting in profileUiState with [profile]: the token is bound to the profile
     * and the account saved.
     */
    private fun selectProfile(profile: AuthResult.AvailableProfiles) {
        val state = _profileUiState.value
        val result = state.authResult ?: return
        _profileUiState.value = ProfileUiState()
        submit("account_other_login", R.string.account_logging_in_failed) { task ->
            task.updateMessage(androidText(R.string.account_other_login_select_role_logging))
            val bound = refreshWithProfile(state.serverUrl, result, profile)
            saveOtherAccount(state.serverUrl, null, null, bound, profile.id, profile.name)
        }
    }

    private suspend fun saveOtherAccount(
        serverUrl: String,
        email: String?,
        password: String?,
        result: AuthResult,
        profileId: String,
        profileName: String
    ) {
        val account = Account(
            uniqueUUID = UUID.randomUUID().toString(),
            accessToken = result.accessToken,
            expiresAt = 0L,
            clientToken = result.clientToken,
            username = profileName,
            profileId = profileId,
            refreshToken = "",
            otherBaseUrl = serverUrl,
            otherAccount = email,
            otherPassword = password,
            skinModelType = SkinModelType.STEVE
        )
        AccountsManager.suspendSaveAccount(account)
        runCatching { account.downloadYggdrasil(requireNewSkin = true) }
        AccountsManager.refreshWardrobe()
    }

    /**
     * Copies the PNG at [uri] to a cache file and, if it is a skin (64x64 or 64x32), prepares it
     * for the account with the model still to choose.
     */
    private fun importSkin(uri: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            val cacheFile = File(PathManager.DIR_CACHE, "skin_import.png")
            val imported = runCatching {
                context.contentResolver.openInputStream(uri)?.use { input ->
                    cacheFile.ensureParentDirectory().outputStream().use { input.copyTo(it) }
                } ?: throw IOException("Cannot open $uri")
            }
            if (imported.isFailure) {
                showError(R.string.account_change_skin_failed_to_import, imported.exceptionOrNull()!!)
                return@launch
            }
            if (!isSkinImage(cacheFile)) {
                cacheFile.delete()
                emitToast(androidText(R.string.account_change_skin_invalid))
                return@launch
            }
            _operationUiState.update {
                it.copy(changeSkin = ChangeSkin.ChangeSkinData(cacheFile, ChangeSkin.SkinModel.Rejected))
            }
        }
    }

    /**
     * Applies the prepared skin change to [account]: the imported skin becomes its skin file (and
     * the chosen model its model), or the reset removes the file so the default skin is used.
     */
    private fun applySkin(account: Account) {
        val change = _operationUiState.value.changeSkin
        _operationUiState.update { it.copy(changeSkin = ChangeSkin.None) }
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                when (change) {
                    is ChangeSkin.ChangeSkinData -> {
                        change.cacheFile.copyTo(account.skinFile.ensureParentDirectory(), true)
                        change.data.modelTypeNullable?.let { account.skinModelType = it }
                    }
                    ChangeSkin.ResetSkin -> {
                        account.skinFile.delete()
                        account.skinModelType = SkinModelType.STEVE
                    }
                    ChangeSkin.None -> return@launch
                }
                AccountsManager.suspendSaveAccount(account)
                AccountsManager.refreshWardrobe()
            }.onSuccess {
                emitToast(androidText(R.string.account_change_skin_update_toast))
            }.onFailure {
                showError(R.string.account_change_skin_failed_to_import, it)
            }
        }
    }

    private fun fetchCapes(account: Account) {
        submit("account_fetch_capes_${account.uniqueUUID}", R.string.account_change_cape_fetch_all_failed) { task ->
            fetchMicrosoftCapesTask(this, task, account, this@AccountManageViewModel)
        }
    }

    /**
     * Makes [cape] the account's active cape; [NONE_CAPE] (blank id) takes the cape off.
     */
    private fun applyCape(account: Account, cape: PlayerProfile.Cape) {
        _operationUiState.update { it.copy(changeCape = ChangeCape.None) }
        submit("account_apply_cape_${account.uniqueUUID}", R.string.account_change_cape_apply_failed) { task ->
            applyMicrosoftCapeTask(
                scope = this,
                task = task,
                cape = cape,
                account = account,
                isReset = cape.id.isBlank(),
                viewModel = this@AccountManageViewModel,
                capeId = cape.id
            )
        }
    }

    private fun submit(
        id: String,
        errorTitle: Int,
        block: suspend CoroutineScope.(Task) -> Unit
    ) {
        TaskSystem.submitTask(
            Task.runTask(
                id = id,
                task = block,
                onError = { showError(errorTitle, it) }
            )
        )
    }

    private fun showError(title: Int, throwable: Throwable) {
        val message = when (throwable) {
            is ResponseException -> throwable.toLocal()
            else -> androidText(throwable.getMessageOrToString())
        }
        _effects.tryEmit(AccountManageEffect.ShowError(androidText(title), message))
    }

    companion object {
        /** The choice that takes the cape off; its alias names it "None". */
        val NONE_CAPE = PlayerProfile.Cape(id = "", state = "INACTIVE", url = "", alias = "None")

        /** The game takes 3 to 16 letters, digits and underscores as a player name. */
        fun isValidUsername(username: String): Boolean =
            username.length in 3..16 && username.all { it in 'a'..'z' || it in 'A'..'Z' || it in '0'..'9' || it == '_' }

        /** Whether [file] is a PNG of a skin's size: 64 wide, 64 or 32 high. */
        fun isSkinImage(file: File): Boolean = runCatching {
            val header = file.inputStream().use { it.readNBytes(24) }
            val signature = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte())
            if (header.size < 24 || !header.copyOfRange(0, 4).contentEquals(signature)) return@runCatching false
            // The IHDR chunk comes first: its width and height are big-endian ints at 16 and 20.
            val buffer = ByteBuffer.wrap(header)
            buffer.getInt(16) == 64 && buffer.getInt(20) in setOf(32, 64)
        }.getOrDefault(false)
    }
}
