/*
 * Edits one server card's name and address in a dialog, keeping drafts in local state until
 * confirm. The address is checked with parseAddress on every recomposition; while it fails, the
 * field shows an error and confirm does nothing. Confirm passes the trimmed name to updateCard,
 * which trims the address itself, then closes; a card that no longer exists closes the dialog.
 */
package com.prinetec.zalithlauncher.ui.screens.content.home.server

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.ui.components.SimpleAlertDialog

/**
 * 服务器卡片 [cardId] 的设置：编辑名称与地址，确认后保存。卡片不存在时直接关闭。
 */
@Composable
fun ServerCardSettingsHost(
    cardId: String,
    onDismiss: () -> Unit
) {
    val cards by ServerCardManager.cards.collectAsState()
    val card = cards.firstOrNull { it.id == cardId }
    if (card == null) {
        // Dismissal runs in an effect, not during composition, and once per cardId.
        LaunchedEffect(cardId) { onDismiss() }
        return
    }
    // Keyed by cardId: drafts start from the card's values then, and later changes to the card
    // don't overwrite what is being typed.
    var name by remember(cardId) { mutableStateOf(card.name) }
    var address by remember(cardId) { mutableStateOf(card.address) }
    // Any exception from parsing counts as invalid.
    val addressValid = runCatching { ServerCardManager.parseAddress(address) }.isSuccess
    SimpleAlertDialog(
        title = stringResource(R.string.home_server_card_settings),
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    value = name,
                    onValueChange = { name = it },
                    label = { Text(stringResource(R.string.servers_list_add_server_name)) },
                    singleLine = true
                )
                OutlinedTextField(
                    value = address,
                    onValueChange = { address = it },
                    label = { Text(stringResource(R.string.servers_list_add_server_ip)) },
                    isError = !addressValid,
                    singleLine = true
                )
            }
        },
        onDismiss = onDismiss,
        onConfirm = {
            // An address that can't be parsed is not saved; the dialog stays open to fix it.
            if (addressValid) {
                ServerCardManager.updateCard(cardId, name.trim(), address)
                onDismiss()
            }
        }
    )
}
