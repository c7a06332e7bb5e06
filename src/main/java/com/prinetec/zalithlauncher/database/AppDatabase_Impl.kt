/*
 * Implements the app's Room database over three tables: accounts, servers and gamePaths. Room
 * calls the delegate from createOpenDelegate when it opens the file. That delegate creates or
 * drops the tables, registers the invalidation tracker on open, and checks that each live table
 * matches the expected layout. The DAOs are built lazily and kept for the life of this database
 * object. The same three table names are repeated in the schema SQL, the validation code, the
 * invalidation tracker and clearAllTables, so adding or renaming a table means updating all of
 * them together.
 */
package com.prinetec.zalithlauncher.database

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.prinetec.zalithlauncher.game.account.AccountDao
import com.prinetec.zalithlauncher.game.account.AccountDao_Impl
import com.prinetec.zalithlauncher.game.account.auth_server.data.AuthServerDao
import com.prinetec.zalithlauncher.game.account.auth_server.data.AuthServerDao_Impl
import com.prinetec.zalithlauncher.game.path.GamePathDao
import com.prinetec.zalithlauncher.game.path.GamePathDao_Impl
import kotlin.reflect.KClass

public class AppDatabase_Impl : AppDatabase() {
    /**
     * Each DAO is created on first access and then reused. Kotlin's default lazy mode is
     * synchronized, so concurrent first calls still share one instance that is bound to this
     * database.
     */
    private val _accountDao: Lazy<AccountDao> = lazy {
      AccountDao_Impl(this)
    }

    private val _authServerDao: Lazy<AuthServerDao> = lazy {
      AuthServerDao_Impl(this)
    }

    private val _gamePathDao: Lazy<GamePathDao> = lazy {
      GamePathDao_Impl(this)
    }

    protected override fun createOpenDelegate(): RoomOpenDelegate {
        // The first argument is the schema version. The second hash must equal the identity hash
        // that createAllTables writes into room_master_table; if the two differ, Room treats the
        // stored schema as belonging to another database.
        val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(2,
            "9052fa8ece6ff63b5a9a2080f768ad81", "1a593e6205951d52d33efac1c30e429c") {
          public override fun createAllTables(connection: SQLiteConnection) {
            // Column order, types and nullability here must agree with onValidateSchema. For
            // example, xUid is created without NOT NULL, which matches notNull=false in its
            // expected column. A drift between the two makes validation fail on the next open.
            connection.execSQL("CREATE TABLE IF NOT EXISTS `accounts` (`uniqueUUID` TEXT NOT NULL, `accessToken` TEXT NOT NULL, `expiresAt` INTEGER NOT NULL, `clientToken` TEXT NOT NULL, `username` TEXT NOT NULL, `profileId` TEXT NOT NULL, `refreshToken` TEXT NOT NULL, `xUid` TEXT, `otherBaseUrl` TEXT, `otherAccount` TEXT, `otherPassword` TEXT, `accountType` TEXT, `skinModelType` TEXT NOT NULL, PRIMARY KEY(`uniqueUUID`))")
            connection.execSQL("CREATE TABLE IF NOT EXISTS `servers` (`baseUrl` TEXT NOT NULL, `serverName` TEXT NOT NULL, `register` TEXT, PRIMARY KEY(`baseUrl`))")
            connection.execSQL("CREATE TABLE IF NOT EXISTS `gamePaths` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `path` TEXT NOT NULL, PRIMARY KEY(`id`))")
            // The INSERT OR REPLACE always targets the same fixed row id. Running it again
            // overwrites that row, so the table never gains a second row.
            connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
            connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9052fa8ece6ff63b5a9a2080f768ad81')")
          }

          // Only the three entity tables are dropped. The room_master_table row is left for
          // createAllTables to overwrite.
          public override fun dropAllTables(connection: SQLiteConnection) {
            connection.execSQL("DROP TABLE IF EXISTS `accounts`")
            connection.execSQL("DROP TABLE IF EXISTS `servers`")
            connection.execSQL("DROP TABLE IF EXISTS `gamePaths`")
          }

          public override fun onCreate(connection: SQLiteConnection) {
          }

          // Registering the tracker on the opened connection lets later writes to the three tables
          // notify their observers.
          public override fun onOpen(connection: SQLiteConnection) {
            internalInitInvalidationTracker(connection)
          }

          public override fun onPreMigrate(connection: SQLiteConnection) {
            // Removes FTS sync triggers before any migration step touches the tables.
            dropFtsSyncTriggers(connection)
          }

          public override fun onPostMigrate(connection: SQLiteConnection) {
          }

          public override fun onValidateSchema(connection: SQLiteConnection):
              RoomOpenDelegate.ValidationResult {
            // Each table gets an expected TableInfo, which is compared with TableInfo.read of the
            // live table. Each Column gives the name, SQL type, whether it is NOT NULL, and its
            // primary key position: 1 for the single key column, 0 otherwise.
            val _columnsAccounts: MutableMap<String, TableInfo.Column> = mutableMapOf()
            _columnsAccounts.put("uniqueUUID", TableInfo.Column("uniqueUUID", "TEXT", true, 1,
                null, 1))
            _columnsAccounts.put("accessToken", TableInfo.Column("accessToken", "TEXT", true, 0,
                null, 1))
            _columnsAccounts.put("expiresAt", TableInfo.Column("expiresAt", "INTEGER", true, 0,
                null, 1))
            _columnsAccounts.put("clientToken", TableInfo.Column("clientToken", "TEXT", true, 0,
                null, 1))
            _columnsAccounts.put("username", TableInfo.Column("username", "TEXT", true, 0, null, 1))
            _columnsAccounts.put("profileId", TableInfo.Column("profileId", "TEXT", true, 0, null,
                1))
            _columnsAccounts.put("refreshToken", TableInfo.Column("refreshToken", "TEXT", true, 0,
                null, 1))
            _columnsAccounts.put("xUid", TableInfo.Column("xUid", "TEXT", false, 0, null, 1))
            _columnsAccounts.put("otherBaseUrl", TableInfo.Column("otherBaseUrl", "TEXT", false, 0,
                null, 1))
            _columnsAccounts.put("otherAccount", TableInfo.Column("otherAccount", "TEXT", false, 0,
                null, 1))
            _columnsAccounts.put("otherPassword", TableInfo.Column("otherPassword", "TEXT", false,
                0, null, 1))
            _columnsAccounts.put("accountType", TableInfo.Column("accountType", "TEXT", false, 0,
                null, 1))
            _columnsAccounts.put("skinModelType", TableInfo.Column("skinModelType", "TEXT", true, 0,
                null, 1))
            // These sets are empty, so the live table must also have no foreign keys or indices,
            // or the equality check fails.
            val _foreignKeysAccounts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
            val _indicesAccounts: MutableSet<TableInfo.Index> = mutableSetOf()
            val _infoAccounts: TableInfo = TableInfo("accounts", _columnsAccounts,
                _foreignKeysAccounts, _indicesAccounts)
            val _existingAccounts: TableInfo = TableInfo.read(connection, "accounts")
            // The first mismatch returns at once, so later tables are not checked. The message
            // shows the expected layout beside the one found.
            if (!_infoAccounts.equals(_existingAccounts)) {
              return RoomOpenDelegate.ValidationResult(false, """
                  |accounts(com.prinetec.zalithlauncher.game.account.Account).
                  | Expected:
                  |${_infoAccounts}
                  | Found:
                  |${_existingAccounts}""".trimMargin())
            }
            // Checks servers: baseUrl is the key, and register is the only nullable column.
            val _columnsServers: MutableMap<String, TableInfo.Column> = mutableMapOf()
            _columnsServers.put("baseUrl", TableInfo.Column("baseUrl", "TEXT", true, 1, null, 1))
            _columnsServers.put("serverName", TableInfo.Column("serverName", "TEXT", true, 0, null,
                1))
            _columnsServers.put("register", TableInfo.Column("register", "TEXT", false, 0, null, 1))
            val _foreignKeysServers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
            val _indicesServers: MutableSet<TableInfo.Index> = mutableSetOf()
            val _infoServers: TableInfo = TableInfo("servers", _columnsServers, _foreignKeysServers,
                _indicesServers)
            val _existingServers: TableInfo = TableInfo.read(connection, "servers")
            if (!_infoServers.equals(_existingServers)) {
              return RoomOpenDelegate.ValidationResult(false, """
                  |servers(com.prinetec.zalithlauncher.game.account.auth_server.data.AuthServer).
                  | Expected:
                  |${_infoServers}
                  | Found:
                  |${_existingServers}""".trimMargin())
            }
            // Checks gamePaths: three NOT NULL text columns keyed by id.
            val _columnsGamePaths: MutableMap<String, TableInfo.Column> = mutableMapOf()
            _columnsGamePaths.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
            _columnsGamePaths.put("title", TableInfo.Column("title", "TEXT", true, 0, null, 1))
            _columnsGamePaths.put("path", TableInfo.Column("path", "TEXT", true, 0, null, 1))
            val _foreignKeysGamePaths: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
            val _indicesGamePaths: MutableSet<TableInfo.Index> = mutableSetOf()
            val _infoGamePaths: TableInfo = TableInfo("gamePaths", _columnsGamePaths,
                _foreignKeysGamePaths, _indicesGamePaths)
            val _existingGamePaths: TableInfo = TableInfo.read(connection, "gamePaths")
            if (!_infoGamePaths.equals(_existingGamePaths)) {
              return RoomOpenDelegate.ValidationResult(false, """
                  |gamePaths(com.prinetec.zalithlauncher.game.path.GamePath).
                  | Expected:
                  |${_infoGamePaths}
                  | Found:
                  |${_existingGamePaths}""".trimMargin())
            }
            // Reached only when all three tables matched, so the open can go ahead.
            return RoomOpenDelegate.ValidationResult(true, null)
          }
        }
        return _openDelegate
    }

    protected override fun createInvalidationTracker(): InvalidationTracker {
        // Both maps are empty because there are no FTS shadow tables or views, so only the three
        // named tables are tracked.
        val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
        val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "accounts", "servers",
            "gamePaths")
    }

    public override fun clearAllTables() {
        // The false flag reflects that none of the tables declares foreign keys, which matches the
        // empty foreign key sets checked in validation.
        super.performClear(false, "accounts", "servers", "gamePaths")
    }

    protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        // Maps each DAO interface to the converter classes that its implementation says it needs.
        // Adding a DAO means adding its entry here.
        val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
        _typeConvertersMap.put(AccountDao::class, AccountDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(AuthServerDao::class, AuthServerDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(GamePathDao::class, GamePathDao_Impl.getRequiredConverters())
        return _typeConvertersMap
    }

    public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        // No auto-migration specs are declared, so this set stays empty.
        val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
        return _autoMigrationSpecsSet
    }

    public override
        fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
        List<Migration> {
        // No auto-migrations are produced for any spec map passed in.
        val _autoMigrations: MutableList<Migration> = mutableListOf()
        return _autoMigrations
    }

    /**
     * All three accessors return the single lazily built instance of their DAO.
     */
    public override fun accountDao(): AccountDao = _accountDao.value

    public override fun authServerDao(): AuthServerDao = _authServerDao.value

    public override fun gamePathDao(): GamePathDao = _gamePathDao.value
}
