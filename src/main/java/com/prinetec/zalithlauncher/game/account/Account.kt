package com.prinetec.zalithlauncher.game.account

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.prinetec.zalithlauncher.game.account.wardrobe.SkinModelType
import com.prinetec.zalithlauncher.game.account.yggdrasil.downloadSkin
import com.prinetec.zalithlauncher.path.PathManager
import java.io.File

/**
 * A saved account, one row of the accounts table. The other* fields belong to accounts of an
 * external authentication server and stay null for the others.
 */
@Entity(tableName = "accounts")
data class Account(
    @PrimaryKey
    val uniqueUUID: String,
    var accessToken: String,
    var expiresAt: Long,
    var clientToken: String,
    var username: String,
    var profileId: String,
    var refreshToken: String,
    var xUid: String? = null,
    var otherBaseUrl: String? = null,
    var otherAccount: String? = null,
    var otherPassword: String? = null,
    var accountType: String? = null,
    var skinModelType: SkinModelType
) {
    // The members below have no backing field, so they are no columns of the table.

    /** Whether the account signs in through Microsoft. */
    val isMicrosoftAccount: Boolean get() = accountType == ACCOUNT_TYPE_MICROSOFT

    /** Whether it is an offline account, made on this device with no sign-in. */
    val isLocalAccount: Boolean get() = accountType == ACCOUNT_TYPE_LOCAL

    /** The account's skin image; absent while the account uses the default skin. */
    val skinFile: File get() = File(PathManager.DIR_ACCOUNT_SKIN, "$uniqueUUID.png")

    /** The image of the cape the account wears; absent while it wears none. */
    fun getCapeFile(): File = File(PathManager.DIR_ACCOUNT_SKIN, "${uniqueUUID}_cape.png")

    /**
     * Downloads the skin the account's profile wears from its session server into [skinFile] and
     * takes over its model. Offline accounts have no server, so nothing is done for them.
     * @param requireNewSkin false keeps a skin file that exists already
     */
    suspend fun downloadYggdrasil(requireNewSkin: Boolean) {
        downloadSkin(this, requireNewSkin)
    }
}

/** accountType of accounts signed in through Microsoft. */
const val ACCOUNT_TYPE_MICROSOFT = "Microsoft"

/** accountType of offline accounts. */
const val ACCOUNT_TYPE_LOCAL = "Local"
