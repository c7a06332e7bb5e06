/*
 * Implements the three calls of AuthServerDao over the servers table. Two statement adapters,
 * built once in init, bind an AuthServer's fields to an insert-or-replace and to a delete by
 * baseUrl. getAllServers reads rows back into AuthServer objects. Every call runs through Room's
 * performSuspending on __db, whose two flags (read-only, in a transaction) are true/false for the
 * read and false/true for both writes.
 */
package com.prinetec.zalithlauncher.game.account.auth_server.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * Room implementation of AuthServerDao over the servers table.
 */
public class AuthServerDao_Impl(
    __db: RoomDatabase,
) : AuthServerDao {
    /**
     * The database every call runs against; it is assigned once in init and never changes.
     */
    private val __db: RoomDatabase

    /**
     * Its SQL is INSERT OR REPLACE, so saving a server whose baseUrl is already stored overwrites
     * that row's name and register page instead of failing.
     */
    private val __insertAdapterOfAuthServer: EntityInsertAdapter<AuthServer>

    private val __deleteAdapterOfAuthServer: EntityDeleteOrUpdateAdapter<AuthServer>
    init {
        this.__db = __db
        this.__insertAdapterOfAuthServer = object : EntityInsertAdapter<AuthServer>() {
            protected override fun createQuery(): String =
                "INSERT OR REPLACE INTO `servers` (`baseUrl`,`serverName`,`register`) VALUES (?,?,?)"

            // Parameters are 1-based and follow the column list of the query: 1 is baseUrl, 2 is
            // serverName, 3 is register.
            protected override fun bind(statement: SQLiteStatement, entity: AuthServer) {
                statement.bindText(1, entity.baseUrl)
                statement.bindText(2, entity.serverName)
                val _tmpRegister: String? = entity.register
                // register may be null, so it is bound as SQL NULL rather than as text;
                // getAllServers turns that NULL back into null through isNull.
                if (_tmpRegister == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindText(3, _tmpRegister)
                }
            }
        }
        this.__deleteAdapterOfAuthServer = object : EntityDeleteOrUpdateAdapter<AuthServer>() {
            // Matches on the primary key alone, so a server whose name differs from the stored one
            // still removes the row with the same baseUrl.
            protected override fun createQuery(): String = "DELETE FROM `servers` WHERE `baseUrl` = ?"

            protected override fun bind(statement: SQLiteStatement, entity: AuthServer) {
                statement.bindText(1, entity.baseUrl)
            }
        }
    }

    public override suspend fun saveServer(server: AuthServer): Unit =
        performSuspending(__db, false, true) { _connection ->
            __insertAdapterOfAuthServer.insert(_connection, server)
        }

    public override suspend fun deleteServer(server: AuthServer): Unit =
        performSuspending(__db, false, true) { _connection ->
            __deleteAdapterOfAuthServer.handle(_connection, server)
        }

    public override suspend fun getAllServers(): List<AuthServer> {
        val _sql: String = "SELECT * FROM servers"
        // The read runs read-only and outside a transaction, unlike the writes.
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Columns are looked up by name once, before any row is read; a table missing one
                // of them throws here.
                val _columnIndexOfBaseUrl: Int = getColumnIndexOrThrow(_stmt, "baseUrl")
                val _columnIndexOfServerName: Int = getColumnIndexOrThrow(_stmt, "serverName")
                val _columnIndexOfRegister: Int = getColumnIndexOrThrow(_stmt, "register")
                val _result: MutableList<AuthServer> = mutableListOf()
                // step() is false once the rows are exhausted, so an empty table gives an empty
                // list.
                while (_stmt.step()) {
                    val _item: AuthServer
                    val _tmpBaseUrl: String = _stmt.getText(_columnIndexOfBaseUrl)
                    val _tmpServerName: String = _stmt.getText(_columnIndexOfServerName)
                    val _tmpRegister: String? = if (_stmt.isNull(_columnIndexOfRegister)) {
                        null
                    } else {
                        _stmt.getText(_columnIndexOfRegister)
                    }
                    _item = AuthServer(_tmpBaseUrl, _tmpServerName, _tmpRegister)
                    _result.add(_item)
                }
                _result
            } finally {
                // The statement is closed even when reading a row throws.
                _stmt.close()
            }
        }
    }

    public companion object {
        /**
         * No type converters are needed, since every column is plain text.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
