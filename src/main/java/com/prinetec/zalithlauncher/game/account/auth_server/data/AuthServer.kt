package com.prinetec.zalithlauncher.game.account.auth_server.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An external authentication server, keyed by its base URL. register is the server's sign-up
 * page, null when it names none.
 */
@Entity(tableName = "servers")
data class AuthServer(
    @PrimaryKey
    val baseUrl: String,
    val serverName: String,
    val register: String? = null
)
