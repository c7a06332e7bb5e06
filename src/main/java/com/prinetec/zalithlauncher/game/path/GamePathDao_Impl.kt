/*
 * Carries out GamePathDao's three operations on the gamePaths table through prepared SQLite
 * statements. The constructor builds an insert adapter and a delete adapter, and each one binds a
 * GamePath's fields to its statement's placeholders. savePath and deletePath hand their entity to
 * these adapters. getAllPaths prepares its own query and maps each row back to a GamePath. Every
 * operation runs through performSuspending on the given database, flagged as a read or a write.
 */
package com.prinetec.zalithlauncher.game.path

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * Room implementation of GamePathDao over the gamePaths table.
 */
public class GamePathDao_Impl(
    __db: RoomDatabase,
) : GamePathDao {
    private val __db: RoomDatabase

    private val __insertAdapterOfGamePath: EntityInsertAdapter<GamePath>

    private val __deleteAdapterOfGamePath: EntityDeleteOrUpdateAdapter<GamePath>
    init {
        this.__db = __db
        // Placeholders bind by position, so 1, 2 and 3 must follow the id, title, path column
        // order of the INSERT; OR REPLACE overwrites a row whose id already exists.
        this.__insertAdapterOfGamePath = object : EntityInsertAdapter<GamePath>() {
            protected override fun createQuery(): String =
                "INSERT OR REPLACE INTO `gamePaths` (`id`,`title`,`path`) VALUES (?,?,?)"

            protected override fun bind(statement: SQLiteStatement, entity: GamePath) {
                statement.bindText(1, entity.id)
                statement.bindText(2, entity.title)
                statement.bindText(3, entity.path)
            }
        }
        this.__deleteAdapterOfGamePath = object : EntityDeleteOrUpdateAdapter<GamePath>() {
            // Only the id is bound, so a GamePath whose title or path differ from the stored row
            // still deletes that row.
            protected override fun createQuery(): String = "DELETE FROM `gamePaths` WHERE `id` = ?"

            protected override fun bind(statement: SQLiteStatement, entity: GamePath) {
                statement.bindText(1, entity.id)
            }
        }
    }

    public override suspend fun savePath(path: GamePath): Unit =
        performSuspending(__db, false, true) { _connection ->
            __insertAdapterOfGamePath.insert(_connection, path)
        }

    public override suspend fun deletePath(path: GamePath): Unit =
        performSuspending(__db, false, true) { _connection ->
            __deleteAdapterOfGamePath.handle(_connection, path)
        }

    public override suspend fun getAllPaths(): List<GamePath> {
        val _sql: String = "SELECT * FROM gamePaths"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            // The statement is closed in finally even when a column is missing or a read throws.
            try {
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
                val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "path")
                // An empty table yields an empty list.
                val _result: MutableList<GamePath> = mutableListOf()
                while (_stmt.step()) {
                    val _item: GamePath
                    val _tmpId: String = _stmt.getText(_columnIndexOfId)
                    val _tmpTitle: String = _stmt.getText(_columnIndexOfTitle)
                    val _tmpPath: String = _stmt.getText(_columnIndexOfPath)
                    _item = GamePath(_tmpId, _tmpTitle, _tmpPath)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public companion object {
        /**
         * No converters are needed, since all three columns are read and written as text.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
