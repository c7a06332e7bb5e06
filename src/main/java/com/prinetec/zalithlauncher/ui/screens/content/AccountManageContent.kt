/*
 * Shows the account manager: the saved accounts with the current one marked, a skin preview with
 * skin and cape controls for the current account, and dialogs to add an account, pick a profile,
 * choose a skin arm model, confirm a cape and delete an account. AccountManageScreen collects the
 * view model's three UI state flows and its error effects and wraps its onIntent in
 * AccountActions. AccountManageContent and its private helpers read those states and send intents
 * back, so the dialogs open and close as the view model changes state. Errors from the effect flow
 * are held locally and shown in an alert until dismissed.
 */
package com.prinetec.zalithlauncher.ui.screens.content

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.prinetec.petlib.ArmModel
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.game.account.Account
import com.prinetec.zalithlauncher.game.account.AccountsManager
import com.prinetec.zalithlauncher.game.account.wardrobe.SkinModelType
import com.prinetec.zalithlauncher.game.account.wardrobe.capeLocalRes
import com.prinetec.zalithlauncher.game.account.yggdrasil.PlayerProfile
import com.prinetec.zalithlauncher.game.account.yggdrasil.findUsing
import com.prinetec.zalithlauncher.ui.AndroidStringText
import com.prinetec.zalithlauncher.ui.components.PetModelView
import com.prinetec.zalithlauncher.ui.components.SimpleAlertDialog
import com.prinetec.zalithlauncher.ui.components.SimpleListItem
import com.prinetec.zalithlauncher.ui.screens.content.elements.AccountAvatarRow
import com.prinetec.zalithlauncher.ui.screens.content.elements.ChangeCape
import com.prinetec.zalithlauncher.ui.screens.content.elements.ChangeSkin
import com.prinetec.zalithlauncher.utils.network.toLocal
import com.prinetec.zalithlauncher.utils.string.getMessageOrToString
import com.prinetec.zalithlauncher.viewmodel.AccountManageEffect
import com.prinetec.zalithlauncher.viewmodel.AccountManageIntent
import com.prinetec.zalithlauncher.viewmodel.AccountManageViewModel
import com.prinetec.zalithlauncher.viewmodel.ErrorViewModel
import io.ktor.client.plugins.ResponseException

/**
 * 账号管理屏幕：收集 AccountManageViewModel 的状态与副作用，交给 [AccountManageContent]
 */
@Composable
fun AccountManageScreen(
    viewModel: AccountManageViewModel,
    backToMainScreen: () -> Unit,
    openLink: (link: String) -> Unit = {}
) {
    // Each state recomposes the content when it changes; together they decide which login, profile
    // and operation dialogs are open.
    val loginUiState by viewModel.loginUiState.collectAsState()
    val profileUiState by viewModel.profileUiState.collectAsState()
    val operationUiState by viewModel.operationUiState.collectAsState()
    // The error dialog's message is held here, not in the view model; setting it to null on
    // dismiss closes the dialog.
    var error by remember { mutableStateOf<ErrorViewModel.ThrowableMessage?>(null) }

    // Keyed on the view model, so collection restarts only when the instance changes; each
    // ShowError effect replaces the current message.
    LaunchedEffect(viewModel) {
        viewModel.effects.collect { effect ->
            when (effect) {
                is AccountManageEffect.ShowError -> error = ErrorViewModel.ThrowableMessage(effect.title, effect.message)
            }
        }
    }

    // isVisible is always true here. openLink serves both as the link opener and as navigateToWeb,
    // and checkIfInWebScreen always reports false. formatError turns a ktor ResponseException into
    // a localised message through toLocal and any other throwable into its message text.
    AccountManageContent(
        isVisible = true,
        loginUiState = loginUiState,
        profileUiState = profileUiState,
        operationUiState = operationUiState,
        actions = AccountActions(
            onIntent = viewModel::onIntent,
            openLink = openLink,
            backToMainScreen = backToMainScreen,
            navigateToWeb = openLink,
            checkIfInWebScreen = { false },
            formatError = { th ->
                if (th is ResponseException) th.toLocal() else AndroidStringText.Text(th.getMessageOrToString())
            },
            submitError = { error = it }
        ),
        accountCapes = viewModel.accountCapeOpMap.collectAsState().value
    )

    // LocalContext is read only while an error is held, and resolves the message's title and text
    // to strings.
    error?.let { message ->
        val context = LocalContext.current
        SimpleAlertDialog(
            title = message.title.getString(context),
            text = message.message.getString(context),
            onDismiss = { error = null }
        )
    }
}

/**
 * The accounts with the current one chosen, and the current account's skin preview, skin and cape
 * changes; the login, profile, skin, cape and delete dialogs open from the given states.
 * @param isVisible whether the content is shown
 * @param accountCapes the capes fetched for each account, keyed by its uniqueUUID
 */
@Composable
internal fun AccountManageContent(
    isVisible: Boolean,
    loginUiState: AccountManageViewModel.LoginUiState,
    profileUiState: AccountManageViewModel.ProfileUiState,
    operationUiState: AccountManageViewModel.OperationUiState,
    actions: AccountActions,
    accountCapes: Map<String, List<PlayerProfile.Cape>> = emptyMap()
) {
    // The account list and the current account come from AccountsManager directly, not from the
    // view model's UI states.
    val accounts by AccountsManager.accountsFlow.collectAsState()
    val current by AccountsManager.currentAccountFlow.collectAsState()
    // rememberUpdatedState lets the click lambdas built below always call the latest onIntent even
    // if actions changes between recompositions.
    val onIntent by rememberUpdatedState(actions.onIntent)

    AnimatedVisibility(visible = isVisible) {
        // Two panes share the width equally: the account list and, when there is a current
        // account, its wardrobe.
        Row(modifier = Modifier.fillMaxSize().padding(12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            Column(modifier = Modifier.weight(1f).fillMaxHeight()) {
                TextButton(onClick = actions.backToMainScreen) { Text(stringResource(R.string.generic_back)) }
                LazyColumn(modifier = Modifier.weight(1f)) {
                    // Keying by uniqueUUID keeps each row's state when the list reorders, and
                    // LazyColumn requires these keys to be unique. A row is selected when its
                    // uniqueUUID matches the current account's, so no row is selected while
                    // current is null.
                    items(accounts, key = { it.uniqueUUID }) { account ->
                        AccountAvatarRow(
                            account = account,
                            selected = account.uniqueUUID == current?.uniqueUUID,
                            onClick = { onIntent(AccountManageIntent.SelectAccount(account)) },
                            onDelete = { onIntent(AccountManageIntent.RequestDeleteAccount(account)) }
                        )
                    }
                }
                // Asks for the NORMAL login menu; LoginDialogs opens the add-account dialog
                // whenever the menu is not NONE.
                Button(
                    onClick = { onIntent(AccountManageIntent.SelectLoginMenu(FirstLoginMenu.NORMAL)) },
                    content = AccountManageScreenContent.addAccountLabel
                )
            }
            // With no current account the wardrobe pane is absent and the weighted list pane takes
            // the whole row.
            current?.let { account ->
                CurrentAccountWardrobe(
                    modifier = Modifier.weight(1f).fillMaxHeight(),
                    account = account,
                    capes = accountCapes[account.uniqueUUID],
                    onIntent = onIntent
                )
            }
        }
    }

    // The dialogs sit outside AnimatedVisibility, so they follow their states even when isVisible
    // is false.
    LoginDialogs(loginUiState, onIntent)
    // The profile picker stays open while an auth result is held; a listed profile sends
    // SelectProfile and dismissing sends DismissProfiles.
    if (profileUiState.authResult != null) {
        SimpleAlertDialog(
            title = stringResource(R.string.account_other_login_select_role),
            text = {
                Column {
                    // Every profile is passed with isCurrent false, so no row shows as selected.
                    profileUiState.profiles.forEach { profile ->
                        AccountManageScreenContent.profileItem(profile, false) {
                            onIntent(AccountManageIntent.SelectProfile(profile))
                        }
                    }
                }
            },
            onDismiss = { onIntent(AccountManageIntent.DismissProfiles) }
        )
    }
    // The skin and cape dialogs apply to the current account, so they stay closed while it is
    // null.
    OperationDialogs(operationUiState, current, onIntent)
}

/**
 * The skin preview of [account] with its skin and cape buttons.
 */
@Composable
private fun CurrentAccountWardrobe(
    modifier: Modifier,
    account: Account,
    capes: List<PlayerProfile.Cape>?,
    onIntent: (AccountManageIntent) -> Unit
) {
    // The wardrobe value is used only as a remember key: each new value makes the skin and cape
    // bytes below load again.
    val wardrobe by AccountsManager.wardrobeFlow.collectAsState()
    val accountState = rememberUpdatedState(account)
    // The skin is read during composition and again only when the account or the wardrobe changes.
    val skin = remember(account, wardrobe) { readPetModelSkinBytes(accountState) }
    // A missing cape file gives null bytes instead of a read error.
    val cape = remember(account, wardrobe) { account.getCapeFile().takeIf { it.exists() }?.readBytes() }
    // The picker returns a content Uri; cancelling gives null and no intent is sent.
    val pickSkin = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        uri?.let { onIntent(AccountManageIntent.ImportSkin(it)) }
    }

    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        // ALEX accounts get the slim arm model; every other model type uses the classic arms.
        PetModelView(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            skin = skin,
            cape = cape,
            arm = if (account.skinModelType == SkinModelType.ALEX) ArmModel.Slim else ArmModel.Classic
        )
        // Local accounts get skin buttons and accounts where isMicrosoftAccount holds get the cape
        // button; an account that is neither shows an empty row.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Skins are set on this device for offline accounts; signed-in accounts take theirs
            // from their server.
            if (account.isLocalAccount) {
                // Opens the system content picker filtered to PNG images.
                OutlinedButton(onClick = { pickSkin.launch("image/png") }) {
                    Text(stringResource(R.string.account_change_skin))
                }
                // ResetSkin is set as the pending operation and then applied at once, so a reset
                // never shows the arm-model dialog, which opens only for ChangeSkinData.
                OutlinedButton(onClick = {
                    onIntent(AccountManageIntent.UpdateSkinOperation(ChangeSkin.ResetSkin))
                    onIntent(AccountManageIntent.ApplySkin(account))
                }) {
                    Text(stringResource(R.string.generic_reset))
                }
            }
            if (account.isMicrosoftAccount) {
                // The first press fetches the capes while none are known for this account; once
                // they are fetched, a press opens the confirm dialog for the cape in use, or
                // NONE_CAPE when none is used.
                OutlinedButton(onClick = {
                    if (capes == null) {
                        onIntent(AccountManageIntent.FetchCapes(account))
                    } else {
                        val using = capes.findUsing() ?: AccountManageViewModel.NONE_CAPE
                        onIntent(AccountManageIntent.UpdateCapeOperation(ChangeCape.ChangeCapeData(using)))
                    }
                }) {
                    Text(stringResource(R.string.account_change_cape))
                }
            }
        }
        // The cape list appears only after the capes were fetched for this account.
        capes?.let { list ->
            CapeChoice(account, list, onIntent)
        }
    }
}

/** The capes of a Microsoft account; choosing one makes it the active cape. */
@Composable
private fun CapeChoice(account: Account, capes: List<PlayerProfile.Cape>, onIntent: (AccountManageIntent) -> Unit) {
    // NONE_CAPE is listed first so that no cape can be chosen; a row is selected when its id
    // matches the cape in use. A choice only sets the pending cape operation, which
    // OperationDialogs then asks to confirm.
    val using = capes.findUsing()
    Column(modifier = Modifier.fillMaxWidth()) {
        (listOf(AccountManageViewModel.NONE_CAPE) + capes).forEach { cape ->
            SimpleListItem(
                modifier = Modifier.fillMaxWidth(),
                selected = cape.id == (using?.id ?: ""),
                text = capeName(cape),
                onClick = { onIntent(AccountManageIntent.UpdateCapeOperation(ChangeCape.ChangeCapeData(cape))) }
            )
        }
    }
}

/**
 * A cape with a local string resource shows that translated name; any other cape shows its alias.
 */
@Composable
private fun capeName(cape: PlayerProfile.Cape): String =
    capeLocalRes(cape)?.let { stringResource(it) } ?: cape.alias

/** The window to add an account: an offline name, or a sign-in at an authentication server. */
@Composable
private fun LoginDialogs(state: AccountManageViewModel.LoginUiState, onIntent: (AccountManageIntent) -> Unit) {
    // An invalid offline name takes priority: this warning replaces the add-account dialog, and
    // confirming sends LocalLogin again with force set to keep the name anyway.
    state.invalidUsername?.let { username ->
        SimpleAlertDialog(
            title = stringResource(R.string.account_supporting_username_invalid_title),
            text = { Column { AccountManageScreenContent.localNameHints() } },
            confirmText = stringResource(R.string.account_supporting_username_invalid_still_use),
            onDismiss = { onIntent(AccountManageIntent.SelectLoginMenu(FirstLoginMenu.NONE)) },
            onConfirm = { onIntent(AccountManageIntent.LocalLogin(username, force = true)) }
        )
        // Returning here keeps the add-account dialog closed while the warning shows.
        return
    }
    // The remembered fields below are composed only while the dialog is open, so the typed values
    // start empty each time it reopens.
    if (state.menu == FirstLoginMenu.NONE) return
    var username by remember { mutableStateOf("") }
    var serverUrl by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    // One dialog serves both paths: the offline button uses only the name field, while the server
    // button uses the URL, the name and the password.
    SimpleAlertDialog(
        title = stringResource(R.string.account_add_new_account),
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    value = username,
                    onValueChange = { username = it },
                    label = { Text(stringResource(R.string.account_label_username)) },
                    singleLine = true
                )
                // Blank names cannot be submitted; any further check on the name comes back as
                // invalidUsername and brings up the warning above.
                Button(
                    onClick = { onIntent(AccountManageIntent.LocalLogin(username)) },
                    enabled = username.isNotBlank()
                ) { Text(stringResource(R.string.account_local_create_account)) }
                // The Uri keyboard type only changes the soft keyboard layout; the text itself is
                // not checked here.
                OutlinedTextField(
                    value = serverUrl,
                    onValueChange = { serverUrl = it },
                    label = AccountManageScreenContent.serverUrlLabel,
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri)
                )
                // PasswordVisualTransformation masks only the display; the stored value stays
                // exactly as typed.
                OutlinedTextField(
                    value = password,
                    onValueChange = { password = it },
                    label = { Text(stringResource(R.string.account_label_password)) },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation()
                )
                // Needs a non-blank URL and name but only a non-empty password, so a password of
                // spaces is accepted.
                Button(
                    onClick = { onIntent(AccountManageIntent.OtherLogin(serverUrl, username, password)) },
                    enabled = serverUrl.isNotBlank() && username.isNotBlank() && password.isNotEmpty()
                ) { Text(stringResource(R.string.account_login)) }
            }
        },
        onDismiss = { onIntent(AccountManageIntent.SelectLoginMenu(FirstLoginMenu.NONE)) }
    )
}

/** The skin model, cape and delete questions of the prepared operation. */
@Composable
private fun OperationDialogs(
    state: AccountManageViewModel.OperationUiState,
    current: Account?,
    onIntent: (AccountManageIntent) -> Unit
) {
    // The arm-model dialog opens only for a ChangeSkinData operation with a current account;
    // ResetSkin and None open nothing.
    val skin = state.changeSkin
    if (skin is ChangeSkin.ChangeSkinData && current != null) {
        SimpleAlertDialog(
            title = stringResource(R.string.account_change_skin_arm_style),
            text = {
                Column {
                    // STEVE maps to the wide-arm label and ALEX to the slim one. A pick copies the
                    // operation with only its data replaced by the chosen model, so the dialog
                    // stays open showing the new selection until it is confirmed for the current
                    // account or dismissed back to None.
                    listOf(
                        SkinModelType.STEVE to R.string.account_change_skin_arm_wide,
                        SkinModelType.ALEX to R.string.account_change_skin_arm_slim
                    ).forEach { (model, label) ->
                        SimpleListItem(
                            modifier = Modifier.fillMaxWidth(),
                            selected = skin.data.modelTypeNullable == model,
                            text = stringResource(label),
                            onClick = {
                                onIntent(AccountManageIntent.UpdateSkinOperation(skin.copy(data = ChangeSkin.SkinModel.Model(model))))
                            }
                        )
                    }
                }
            },
            onDismiss = { onIntent(AccountManageIntent.UpdateSkinOperation(ChangeSkin.None)) },
            onConfirm = { onIntent(AccountManageIntent.ApplySkin(current)) }
        )
    }
    // A chosen cape asks for confirmation by its display name; dismissing resets the cape
    // operation to None.
    val cape = state.changeCape
    if (cape is ChangeCape.ChangeCapeData && current != null) {
        SimpleAlertDialog(
            title = stringResource(R.string.account_change_cape_select_cape),
            text = capeName(cape.cape),
            onDismiss = { onIntent(AccountManageIntent.UpdateCapeOperation(ChangeCape.None)) },
            onConfirm = { onIntent(AccountManageIntent.ApplyCape(current, cape.cape)) }
        )
    }
    // A pending delete request shows a confirmation naming the account's username; dismissing
    // sends RequestDeleteAccount with null to clear it.
    state.deleteAccount?.let { account ->
        SimpleAlertDialog(
            title = stringResource(R.string.account_delete_title),
            text = stringResource(R.string.account_delete_message, account.username),
            onDismiss = { onIntent(AccountManageIntent.RequestDeleteAccount(null)) },
            onConfirm = { onIntent(AccountManageIntent.DeleteAccount(account)) }
        )
    }
}
