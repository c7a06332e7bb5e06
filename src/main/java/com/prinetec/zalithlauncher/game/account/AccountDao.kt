package com.prinetec.zalithlauncher.game.account

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface AccountDao {
    @Query("SELECT * FROM accounts")
    suspend fun getAllAccounts(): List<Account>

    /**
     * Inserts the account, or replaces the saved one with the same uniqueUUID.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveAccount(account: Account)

    @Delete
    suspend fun deleteAccount(account: Account)
}
