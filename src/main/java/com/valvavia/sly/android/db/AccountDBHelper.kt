/*
 * Stores game accounts in a SQLite table, with one database file per signed-in user id, named
 * account_ plus the uid. getInstance keeps one helper per uid in a shared map and returns null
 * while no user is signed in, so callers must check it. insertAccount writes a row keyed by game
 * id and account name, replacing an existing pair. The query methods turn each cursor row into a
 * MyAccountDBInfo through readAccount.
 */
package com.valvavia.sly.android.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.blankj.utilcode.util.Utils
import com.valvavia.sly.android.util.AppUtil

/**
 * The game accounts the signed-in user synced into the account assistant. Each user has a
 * database of their own, so getInstance() is null while nobody is signed in.
 */
class AccountDBHelper private constructor(context: Context, uid: String) :
    SQLiteOpenHelper(context, "account_$uid.db", null, DB_VERSION) {

    companion object {
        private const val DB_VERSION = 1
        private const val TABLE = "account"
        private const val COLUMN_GAME_ID = "game_id"
        private const val COLUMN_GAME_NAME = "game_name"
        private const val COLUMN_ICON_URL = "icon_url"
        private const val COLUMN_TYPE = "type"
        private const val COLUMN_ACCOUNT_NAME = "account_name"
        private const val COLUMN_ACCOUNT_PASSWORD = "account_password"
        private const val COLUMN_RSA_VERSION = "rsa_version"
        private const val COLUMN_PASSWORD_LENGTH = "password_length"

        /**
         * Holds the helpers already built, keyed by uid. A different signed-in user gets a new
         * helper, and earlier ones stay in the map. Access is guarded by synchronizing on the map
         * itself.
         */
        private val instances = mutableMapOf<String, AccountDBHelper>()

        @JvmStatic
        fun getInstance(): AccountDBHelper? {
            val uid = AppUtil.currentUser?.uid?.toString() ?: return null
            return synchronized(instances) {
                // Because getOrPut runs inside the lock, two threads asking for the same uid share
                // one helper. The application context is used, so no activity is held.
                instances.getOrPut(uid) { AccountDBHelper(Utils.getApp(), uid) }
            }
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        // The UNIQUE pair (game_id, account_name) is what insertAccount's replace keys on. _id
        // grows with every insert, which gives the queries their oldest-first order.
        db.execSQL(
            "CREATE TABLE $TABLE (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "$COLUMN_GAME_ID INTEGER NOT NULL, " +
                    "$COLUMN_GAME_NAME TEXT, " +
                    "$COLUMN_ICON_URL TEXT, " +
                    "$COLUMN_TYPE INTEGER NOT NULL DEFAULT 0, " +
                    "$COLUMN_ACCOUNT_NAME TEXT NOT NULL, " +
                    "$COLUMN_ACCOUNT_PASSWORD TEXT, " +
                    "$COLUMN_RSA_VERSION TEXT, " +
                    "$COLUMN_PASSWORD_LENGTH INTEGER NOT NULL DEFAULT 0, " +
                    "UNIQUE ($COLUMN_GAME_ID, $COLUMN_ACCOUNT_NAME))"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Any change of DB_VERSION drops every stored account and rebuilds an empty table.
        db.execSQL("DROP TABLE IF EXISTS $TABLE")
        onCreate(db)
    }

    /**
     * Saves the account; an account with the same game and name is replaced. Returns the row id,
     * or -1 when the write failed.
     */
    fun insertAccount(info: MyAccountDBInfo): Long {
        val values = ContentValues().apply {
            put(COLUMN_GAME_ID, info.gameId)
            put(COLUMN_GAME_NAME, info.gameName)
            put(COLUMN_ICON_URL, info.iconUrl)
            put(COLUMN_TYPE, info.type)
            // account_name is NOT NULL, so a null name is stored as an empty string. queryAccount
            // maps a null name the same way, so it finds such a row.
            put(COLUMN_ACCOUNT_NAME, info.accountName ?: "")
            put(COLUMN_ACCOUNT_PASSWORD, info.accountPassword)
            put(COLUMN_RSA_VERSION, info.rsaVersion)
            put(COLUMN_PASSWORD_LENGTH, info.passwordLength)
        }
        // With CONFLICT_REPLACE, the old row for the same game and name is deleted and a new one
        // is inserted. The replaced account therefore gets a new _id and sorts as the newest in
        // the lists.
        return writableDatabase.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * The account of this game with this name, or null when it was never synced.
     */
    fun queryAccount(gameId: Long, accountName: String?): MyAccountDBInfo? {
        readableDatabase.query(
            TABLE, null,
            "$COLUMN_GAME_ID = ? AND $COLUMN_ACCOUNT_NAME = ?",
            arrayOf(gameId.toString(), accountName ?: ""),
            null, null, null
        ).use {
            // The unique pair allows at most one matching row, so only the first is read. use
            // closes the cursor even on this early return.
            return if (it.moveToFirst()) readAccount(it) else null
        }
    }

    /**
     * Every account synced for this game, oldest first.
     */
    fun getAccountsByGameId(gameId: Long): List<MyAccountDBInfo> {
        val accounts = mutableListOf<MyAccountDBInfo>()
        readableDatabase.query(
            TABLE, null,
            "$COLUMN_GAME_ID = ?",
            arrayOf(gameId.toString()),
            null, null, "_id"
        ).use {
            while (it.moveToNext()) {
                accounts.add(readAccount(it))
            }
        }
        return accounts
    }

    /**
     * Every account synced, by game, oldest first within a game.
     */
    fun getAllAccounts(): List<MyAccountDBInfo> {
        val accounts = mutableListOf<MyAccountDBInfo>()
        readableDatabase.query(TABLE, null, null, null, null, null, "$COLUMN_GAME_ID, _id").use {
            while (it.moveToNext()) {
                accounts.add(readAccount(it))
            }
        }
        return accounts
    }

    /**
     * Columns are read by name, so their order in the table does not matter. getColumnIndexOrThrow
     * throws if a column is absent from the cursor.
     */
    private fun readAccount(cursor: Cursor): MyAccountDBInfo {
        return MyAccountDBInfo().apply {
            gameId = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_GAME_ID))
            gameName = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_GAME_NAME))
            iconUrl = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ICON_URL))
            type = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_TYPE))
            accountName = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ACCOUNT_NAME))
            accountPassword = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ACCOUNT_PASSWORD))
            rsaVersion = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_RSA_VERSION))
            passwordLength = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_PASSWORD_LENGTH))
        }
    }
}
