/*
 * Shows the current account as a small avatar beside its name, recomposing whenever either account
 * flow emits. The face bitmap is derived from the account and recomputed only when the account or
 * the wardrobe state changes.
 */
package com.prinetec.zalithlauncher.ui.screens.content

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.game.account.AccountsManager
import com.prinetec.zalithlauncher.ui.screens.content.elements.readFace
import com.prinetec.zalithlauncher.ui.theme.cardColor
import com.prinetec.zalithlauncher.ui.theme.onCardColor

/**
 * The main screen's account row: the face of the current account in an [avatarSize] box on the card
 * colour, the face itself [faceSize] wide, and the account's name, with [padding] around the row.
 * The main screen opens account management when the row is clicked.
 */
@Composable
fun AccountAvatarRow(
    modifier: Modifier,
    avatarSize: Dp,
    faceSize: Dp,
    padding: Dp
) {
    val context = LocalContext.current
    // collectAsState subscribes for as long as the row is composed, so switching accounts
    // elsewhere updates the row.
    val account by AccountsManager.currentAccountFlow.collectAsState()
    val wardrobe by AccountsManager.wardrobeFlow.collectAsState()
    // Wardrobe is a remember key although readFace never receives it, so a wardrobe change
    // re-reads the face of the same account.
    val face = remember(account, wardrobe) { readFace(context, account) }

    Row(modifier = modifier.padding(padding), verticalAlignment = Alignment.CenterVertically) {
        Box(
            modifier = Modifier.size(avatarSize).clip(RoundedCornerShape(6.dp)).background(cardColor()),
            contentAlignment = Alignment.Center
        ) {
            // With no face the box still shows as an empty card-coloured square;
            // FilterQuality.None scales the small face without smoothing, so its pixels stay
            // sharp.
            face?.let { Image(bitmap = it, contentDescription = null, modifier = Modifier.size(faceSize), filterQuality = FilterQuality.None) }
        }
        Spacer(modifier = Modifier.size(12.dp))
        // A null account shows the no-account string in place of a name.
        Text(text = account?.username ?: stringResource(R.string.account_no_account), color = onCardColor())
    }
}
