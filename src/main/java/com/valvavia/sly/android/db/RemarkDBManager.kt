package com.valvavia.sly.android.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.blankj.utilcode.util.Utils
import com.valvavia.sly.android.util.AppUtil

/**
 * The remarks (names of one's own choosing) the signed-in user gave other users, kept on the
 * device. Each user has a database of their own, so getInstance() is null while nobody is signed
 * in.
 */
class RemarkDBManager private constructor(context: Context, uid: String) {

    companion object {
        private const val DB_VERSION = 1
        private const val TABLE = "remark"
        private const val COLUMN_USER_ID = "user_id"
        private const val COLUMN_REMARK = "remark"

        private val instances = mutableMapOf<String, RemarkDBManager>()

        @JvmStatic
        fun getInstance(): RemarkDBManager? {
            val uid = AppUtil.currentUser?.uid?.toString() ?: return null
            return synchronized(instances) {
                instances.getOrPut(uid) { RemarkDBManager(Utils.getApp(), uid) }
            }
        }
    }

    private val helper = object : SQLiteOpenHelper(context, "remark_$uid.db", null, DB_VERSION) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE $TABLE ($COLUMN_USER_ID INTEGER PRIMARY KEY, $COLUMN_REMARK TEXT)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            db.execSQL("DROP TABLE IF EXISTS $TABLE")
            onCreate(db)
        }
    }

    /**
     * Stores the remark for userId; a null or empty remark removes it.
     */
    fun saveRemark(userId: Long, remark: String?) {
        val db = helper.writableDatabase
        if (remark.isNullOrEmpty()) {
            db.delete(TABLE, "$COLUMN_USER_ID = ?", arrayOf(userId.toString()))
            return
        }
        val values = ContentValues().apply {
            put(COLUMN_USER_ID, userId)
            put(COLUMN_REMARK, remark)
        }
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * The remark stored for userId, or null when there is none.
     */
    fun queryRemark(userId: Long?): RemarkDBInfo? {
        userId ?: return null
        helper.readableDatabase.query(
            TABLE, arrayOf(COLUMN_REMARK),
            "$COLUMN_USER_ID = ?", arrayOf(userId.toString()),
            null, null, null
        ).use {
            return if (it.moveToFirst()) RemarkDBInfo(userId, it.getString(0)) else null
        }
    }

    /**
     * The name to show for a user: the remark when one is set, otherwise the nickname.
     */
    fun getDisplayName(userId: Long?, nickname: String?): String? {
        val remark = queryRemark(userId)?.remark
        return if (remark.isNullOrEmpty()) nickname else remark
    }
}
