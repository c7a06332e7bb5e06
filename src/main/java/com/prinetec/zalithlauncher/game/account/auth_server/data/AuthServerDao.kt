package com.prinetec.zalithlauncher.game.account.auth_server.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface AuthServerDao {
    @Query("SELECT * FROM servers")
    suspend fun getAllServers(): List<AuthServer>

    /**
     * Inserts the server, or replaces the saved one with the same baseUrl.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveServer(server: AuthServer)

    @Delete
    suspend fun deleteServer(server: AuthServer)
}
