package com.prinetec.zalithlauncher.game.path

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A game folder the user added, shown under its title.
 */
@Entity(tableName = "gamePaths")
data class GamePath(
    @PrimaryKey
    val id: String,
    val title: String,
    val path: String
)
