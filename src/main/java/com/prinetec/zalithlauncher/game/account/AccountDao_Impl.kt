package com.prinetec.zalithlauncher.game.account

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.prinetec.zalithlauncher.database.Converters
import com.prinetec.zalithlauncher.game.account.wardrobe.SkinModelType
import kotlin.reflect.KClass

/**
 * Room implementation of AccountDao over the accounts table.
 */
public class AccountDao_Impl(
    __db: RoomDatabase,
) : AccountDao {
    private val __db: RoomDatabase

    private val __insertAdapterOfAccount: EntityInsertAdapter<Account>

    private val __converters: Converters = Converters()

    private val __deleteAdapterOfAccount: EntityDeleteOrUpdateAdapter<Account>
    init {
        this.__db = __db
        this.__insertAdapterOfAccount = object : EntityInsertAdapter<Account>() {
            protected override fun createQuery(): String =
                "INSERT OR REPLACE INTO `accounts` (`uniqueUUID`,`accessToken`,`expiresAt`,`clientToken`,`username`,`profileId`,`refreshToken`,`xUid`,`otherBaseUrl`,`otherAccount`,`otherPassword`,`accountType`,`skinModelType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

            protected override fun bind(statement: SQLiteStatement, entity: Account) {
                statement.bindText(1, entity.uniqueUUID)
                statement.bindText(2, entity.accessToken)
                statement.bindLong(3, entity.expiresAt)
                statement.bindText(4, entity.clientToken)
                statement.bindText(5, entity.username)
                statement.bindText(6, entity.profileId)
                statement.bindText(7, entity.refreshToken)
                val _tmpXUid: String? = entity.xUid
                if (_tmpXUid == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindText(8, _tmpXUid)
                }
                val _tmpOtherBaseUrl: String? = entity.otherBaseUrl
                if (_tmpOtherBaseUrl == null) {
                    statement.bindNull(9)
                } else {
                    statement.bindText(9, _tmpOtherBaseUrl)
                }
                val _tmpOtherAccount: String? = entity.otherAccount
                if (_tmpOtherAccount == null) {
                    statement.bindNull(10)
                } else {
                    statement.bindText(10, _tmpOtherAccount)
                }
                val _tmpOtherPassword: String? = entity.otherPassword
                if (_tmpOtherPassword == null) {
                    statement.bindNull(11)
                } else {
                    statement.bindText(11, _tmpOtherPassword)
                }
                val _tmpAccountType: String? = entity.accountType
                if (_tmpAccountType == null) {
                    statement.bindNull(12)
                } else {
                    statement.bindText(12, _tmpAccountType)
                }
                val _tmp: String = __converters.fromSkinModelType(entity.skinModelType)
                statement.bindText(13, _tmp)
            }
        }
        this.__deleteAdapterOfAccount = object : EntityDeleteOrUpdateAdapter<Account>() {
            protected override fun createQuery(): String =
                "DELETE FROM `accounts` WHERE `uniqueUUID` = ?"

            protected override fun bind(statement: SQLiteStatement, entity: Account) {
                statement.bindText(1, entity.uniqueUUID)
            }
        }
    }

    public override suspend fun saveAccount(account: Account): Unit =
        performSuspending(__db, false, true) { _connection ->
            __insertAdapterOfAccount.insert(_connection, account)
        }

    public override suspend fun deleteAccount(account: Account): Unit =
        performSuspending(__db, false, true) { _connection ->
            __deleteAdapterOfAccount.handle(_connection, account)
        }

    public override suspend fun getAllAccounts(): List<Account> {
        val _sql: String = "SELECT * FROM accounts"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _columnIndexOfUniqueUUID: Int = getColumnIndexOrThrow(_stmt, "uniqueUUID")
                val _columnIndexOfAccessToken: Int = getColumnIndexOrThrow(_stmt, "accessToken")
                val _columnIndexOfExpiresAt: Int = getColumnIndexOrThrow(_stmt, "expiresAt")
                val _columnIndexOfClientToken: Int = getColumnIndexOrThrow(_stmt, "clientToken")
                val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
                val _columnIndexOfProfileId: Int = getColumnIndexOrThrow(_stmt, "profileId")
                val _columnIndexOfRefreshToken: Int = getColumnIndexOrThrow(_stmt, "refreshToken")
                val _columnIndexOfXUid: Int = getColumnIndexOrThrow(_stmt, "xUid")
                val _columnIndexOfOtherBaseUrl: Int = getColumnIndexOrThrow(_stmt, "otherBaseUrl")
                val _columnIndexOfOtherAccount: Int = getColumnIndexOrThrow(_stmt, "otherAccount")
                val _columnIndexOfOtherPassword: Int = getColumnIndexOrThrow(_stmt, "otherPassword")
                val _columnIndexOfAccountType: Int = getColumnIndexOrThrow(_stmt, "accountType")
                val _columnIndexOfSkinModelType: Int = getColumnIndexOrThrow(_stmt, "skinModelType")
                val _result: MutableList<Account> = mutableListOf()
                while (_stmt.step()) {
                    val _item: Account
                    val _tmpUniqueUUID: String = _stmt.getText(_columnIndexOfUniqueUUID)
                    val _tmpAccessToken: String = _stmt.getText(_columnIndexOfAccessToken)
                    val _tmpExpiresAt: Long = _stmt.getLong(_columnIndexOfExpiresAt)
                    val _tmpClientToken: String = _stmt.getText(_columnIndexOfClientToken)
                    val _tmpUsername: String = _stmt.getText(_columnIndexOfUsername)
                    val _tmpProfileId: String = _stmt.getText(_columnIndexOfProfileId)
                    val _tmpRefreshToken: String = _stmt.getText(_columnIndexOfRefreshToken)
                    val _tmpXUid: String? = if (_stmt.isNull(_columnIndexOfXUid)) {
                        null
                    } else {
                        _stmt.getText(_columnIndexOfXUid)
                    }
                    val _tmpOtherBaseUrl: String? = if (_stmt.isNull(_columnIndexOfOtherBaseUrl)) {
                        null
                    } else {
                        _stmt.getText(_columnIndexOfOtherBaseUrl)
                    }
                    val _tmpOtherAccount: String? = if (_stmt.isNull(_columnIndexOfOtherAccount)) {
                        null
                    } else {
                        _stmt.getText(_columnIndexOfOtherAccount)
                    }
                    val _tmpOtherPassword: String? = if (_stmt.isNull(_columnIndexOfOtherPassword)) {
                        null
                    } else {
                        _stmt.getText(_columnIndexOfOtherPassword)
                    }
                    val _tmpAccountType: String? = if (_stmt.isNull(_columnIndexOfAccountType)) {
                        null
                    } else {
                        _stmt.getText(_columnIndexOfAccountType)
                    }
                    val _tmp: String = _stmt.getText(_columnIndexOfSkinModelType)
                    val _tmpSkinModelType: SkinModelType = __converters.toSkinModelType(_tmp)
                    _item = Account(_tmpUniqueUUID, _tmpAccessToken, _tmpExpiresAt, _tmpClientToken,
                        _tmpUsername, _tmpProfileId, _tmpRefreshToken, _tmpXUid, _tmpOtherBaseUrl,
                        _tmpOtherAccount, _tmpOtherPassword, _tmpAccountType, _tmpSkinModelType)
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
         * Converters is a plain @TypeConverters class built here, not a @ProvidedTypeConverter, so
         * none has to be registered with the builder.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
