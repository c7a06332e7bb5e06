/*
 * Holds the account management screen's small composable building blocks as lambda values in a
 * singleton object, so each lambda is created once and reused. They are an add-account label, a
 * block of local-username hint texts, a profile list row, a server URL label, and a preview chain.
 * The preview values nest: preview puts previewSurface inside MaterialExpressiveTheme,
 * previewSurface puts previewContent inside a Surface, and previewContent calls
 * AccountManageContent with default UI states and callbacks that do nothing.
 */
package com.prinetec.zalithlauncher.ui.screens.content

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.MaterialExpressiveTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.game.account.auth_server.models.AuthResult
import com.prinetec.zalithlauncher.ui.AndroidStringText
import com.prinetec.zalithlauncher.ui.components.MarqueeText
import com.prinetec.zalithlauncher.ui.components.SimpleListItem
import com.prinetec.zalithlauncher.viewmodel.AccountManageIntent
import com.prinetec.zalithlauncher.viewmodel.AccountManageViewModel
import com.prinetec.zalithlauncher.viewmodel.ErrorViewModel

@Suppress("FunctionName")
object AccountManageScreenContent {
    /**
     * The RowScope receiver means this can only be invoked from a row-scoped content slot, such as
     * a button's content.
     */
    internal val addAccountLabel: @Composable (RowScope.() -> Unit) = {
        MarqueeText(stringResource(R.string.account_add_new_account))
    }

    /**
     * Emits its texts straight into the caller's layout, so the caller's column decides their
     * arrangement. Hints 2 and 5 are bold, and 4dp spacers separate the groups. Hints 3 and 4 sit
     * together with no spacer between them.
     */
    internal val localNameHints: @Composable (() -> Unit) = {
        Text(text = stringResource(R.string.account_supporting_username_invalid_local_message_hint1))
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = stringResource(R.string.account_supporting_username_invalid_local_message_hint2),
            fontWeight = FontWeight.Bold,
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(text = stringResource(R.string.account_supporting_username_invalid_local_message_hint3))
        Text(text = stringResource(R.string.account_supporting_username_invalid_local_message_hint4))
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = stringResource(R.string.account_supporting_username_invalid_local_message_hint5),
            fontWeight = FontWeight.Bold,
        )
    }

    /**
     * Takes the profile, the current-selection flag and a click handler by position. It shows only
     * the profile's name in a full-width SimpleListItem and hands that item the flag and the
     * handler unchanged.
     */
    internal val profileItem: @Composable ((AuthResult.AvailableProfiles, Boolean, () -> Unit) -> Unit) =
        { item: AuthResult.AvailableProfiles, isCurrent: Boolean, onClick: () -> Unit ->
            SimpleListItem(
                Modifier
                    .fillMaxWidth(),
                isCurrent,
                item.name,
                onClick = onClick,
            )
        }

    internal val serverUrlLabel: @Composable (() -> Unit) = {
        Text(text = stringResource(R.string.account_label_server_url))
    }

    // Preview content with empty states and no-op actions
    internal val previewContent: @Composable (() -> Unit) = {
        AccountManageContent(
            true,
            AccountManageViewModel.LoginUiState(),
            AccountManageViewModel.ProfileUiState(),
            AccountManageViewModel.OperationUiState(),
            AccountActions(
                { _: AccountManageIntent -> },
                { _: String -> },
                {},
                { _: String -> },
                { false },
                { _: Throwable -> AndroidStringText.Text("") },
                { _: ErrorViewModel.ThrowableMessage? -> },
            ),
        )
    }

    /**
     * Passes previewContent directly as the Surface content slot instead of wrapping it in a new
     * lambda.
     */
    internal val previewSurface: @Composable (() -> Unit) = {
        Surface(content = previewContent)
    }

    /**
     * The opt-in is required because MaterialExpressiveTheme is marked as experimental expressive
     * API.
     */
    @OptIn(ExperimentalMaterial3ExpressiveApi::class)
    internal val preview: @Composable (() -> Unit) = {
        MaterialExpressiveTheme(content = previewSurface)
    }
}
