package com.prinetec.zalithlauncher.game.account

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.prinetec.zalithlauncher.game.account.wardrobe.SkinModelType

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
)
