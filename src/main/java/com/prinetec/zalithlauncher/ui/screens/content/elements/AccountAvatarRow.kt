/*
 * Draws one account as a clickable row, with a pixel face cut from its skin, its name and a line
 * naming its kind, plus an optional delete button. The face is read from the account's skin file
 * or from a bundled default skin. It is read again whenever the account or the wardrobe flow
 * changes.
 */
package com.prinetec.zalithlauncher.ui.screens.content.elements

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.game.account.Account
import com.prinetec.zalithlauncher.game.account.AccountsManager
import com.prinetec.zalithlauncher.game.account.wardrobe.SkinModelType

/**
 * One account: the face of its skin, its name and its kind. With no account it reads "no account"
 * and shows the default face; the main screen opens account management through [onClick].
 * @param onDelete shows a delete button when set
 */
@Composable
fun AccountAvatarRow(
    account: Account?,
    modifier: Modifier = Modifier,
    selected: Boolean = false,
    onClick: () -> Unit,
    onDelete: (() -> Unit)? = null
) {
    val context = LocalContext.current
    val wardrobe by AccountsManager.wardrobeFlow.collectAsState()
    // The wardrobe value only serves as a remember key, so any new wardrobe emission forces the
    // face to be decoded again. For example, a skin change shows without recreating the row.
    val face = remember(account, wardrobe) { readFace(context, account) }
    // An unselected row uses the surface colour at alpha 0, which is fully transparent but still a
    // Color for the same background call.
    val background = if (selected) MaterialTheme.colorScheme.secondaryContainer else MaterialTheme.colorScheme.surface.copy(alpha = 0f)

    // The clip comes before the background and clickable, so both the fill and the click ripple
    // get the 12.dp rounded corners. The padding is applied last, so the padded area is clickable
    // too.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(background)
            .clickable(onClick = onClick)
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // readFace returns null when reading or decoding fails, and then no image is drawn, but
        // the spacer still keeps the text indented.
        face?.let {
            Image(
                bitmap = it,
                contentDescription = null,
                modifier = Modifier.size(40.dp).clip(RoundedCornerShape(6.dp)),
                filterQuality = FilterQuality.None
            )
        }
        Spacer(modifier = Modifier.size(12.dp))
        // weight(1f, fill = false) lets the text column shrink to leave room for the delete button
        // without stretching it across the row.
        Column(modifier = Modifier.weight(1f, fill = false)) {
            Text(
                text = account?.username ?: stringResource(R.string.account_no_account),
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface
            )
            // The second line appears only when an account exists, so the "no account" row has a
            // single line.
            account?.let {
                Text(
                    text = when {
                        // The Microsoft check comes first, so an account that reports both flags
                        // is labelled Microsoft. Any other account shows its otherBaseUrl, or an
                        // empty line when that is null.
                        it.isMicrosoftAccount -> stringResource(R.string.account_type_microsoft)
                        it.isLocalAccount -> stringResource(R.string.account_type_local)
                        else -> it.otherBaseUrl.orEmpty()
                    },
                    style = MaterialTheme.typography.labelMedium
                )
            }
        }
        // The delete button is present only when onDelete is given.
        onDelete?.let {
            IconButton(onClick = it) {
                Icon(Icons.Filled.Delete, contentDescription = stringResource(R.string.generic_delete))
            }
        }
    }
}

/**
 * The 8x8 face (front of the head, at 8,8 of the skin) of the account's skin, or of the default
 * skin of its model.
 */
internal fun readFace(context: Context, account: Account?): ImageBitmap? = runCatching {
    // The account's skin file is used only when it exists on disk. Otherwise, and also for a null
    // account, the bundled asset is read, choosing alex for ALEX models and steve for everything
    // else.
    val skinFile = account?.skinFile?.takeIf { it.exists() }
    val bytes = skinFile?.readBytes() ?: context.assets.open(
        if (account?.skinModelType == SkinModelType.ALEX) "skin/alex.png" else "skin/steve.png"
    ).use { it.readBytes() }
    // Undecodable bytes or a skin smaller than 16x16 make this step or the crop throw, and
    // runCatching turns that into a null face.
    val skin = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    // The crop takes x and y from 8 to 15, an 8x8 block. The Image scales it to 40.dp with
    // FilterQuality.None, so the pixels stay sharp.
    Bitmap.createBitmap(skin, 8, 8, 8, 8).asImageBitmap()
}.getOrNull()
