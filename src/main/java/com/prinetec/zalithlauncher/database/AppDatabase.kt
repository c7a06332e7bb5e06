/*
 * Room database with three entities and one DAO for each, reached through a single lazily opened
 * instance per process.
 */
package com.prinetec.zalithlauncher.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.prinetec.zalithlauncher.game.account.Account
import com.prinetec.zalithlauncher.game.account.AccountDao
import com.prinetec.zalithlauncher.game.account.auth_server.data.AuthServer
import com.prinetec.zalithlauncher.game.account.auth_server.data.AuthServerDao
import com.prinetec.zalithlauncher.game.path.GamePath
import com.prinetec.zalithlauncher.game.path.GamePathDao

/**
 * The launcher's database: accounts, authentication servers and game paths.
 */
@Database(entities = [Account::class, AuthServer::class, GamePath::class], version = 2)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun accountDao(): AccountDao

    abstract fun authServerDao(): AuthServerDao

    abstract fun gamePathDao(): GamePathDao

    companion object {
        /**
         * Room opens the database by this file name, so changing it opens a different, empty
         * database.
         */
        private const val DATABASE_NAME = "launcher_data.db"

        /**
         * Volatile so that a thread skipping the lock still sees a fully built instance.
         */
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * The one database of the process, opened on first use with the application context.
         */
        fun getInstance(context: Context): AppDatabase {
            // The lock is taken only while instance is null. The second check stops two threads
            // that both saw null from building two databases.
            return instance ?: synchronized(this) {
                // The factory constructs Room's generated implementation directly. Using the
                // application context means the instance never holds the caller's context.
                instance ?: Room.databaseBuilder<AppDatabase>(
                    context.applicationContext, DATABASE_NAME
                ) { AppDatabase_Impl() }.build().also { instance = it }
            }
        }
    }
}
