package com.prinetec.zalithlauncher.game.path

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface GamePathDao {
    @Query("SELECT * FROM gamePaths")
    suspend fun getAllPaths(): List<GamePath>

    /**
     * Inserts the path, or replaces the saved one with the same id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun savePath(path: GamePath)

    @Delete
    suspend fun deletePath(path: GamePath)
}
