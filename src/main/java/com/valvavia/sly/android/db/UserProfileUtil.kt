package com.valvavia.sly.android.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import base.BaseView
import base.HttpClient
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.valvavia.sly.android.bean.User
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseCallback
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.ApiRequestUtil
import okhttp3.ResponseBody
import retrofit2.Call

/**
 * Profiles of other users, fetched from the server and kept on the device (in memory and in a
 * database). A kept profile is used while it holds the fields asked for (an ALL profile holds the
 * V1 ones) and was saved no earlier than the profile update time the caller knows of; otherwise
 * it is fetched again. Times are in milliseconds. Answers arrive on the main thread.
 */
class UserProfileUtil private constructor(context: Context) {

    companion object {
        private const val TAG = "UserProfileUtil"
        private const val DB_VERSION = 1
        private const val TABLE = "user_profile"
        private const val COLUMN_USER_ID = "user_id"
        private const val COLUMN_AVATAR = "avatar"
        private const val COLUMN_DISPLAY_NAME = "display_name"
        private const val COLUMN_AVATAR_FRAME = "avatar_frame"
        private const val COLUMN_BADGE = "badge"
        private const val COLUMN_GENDER = "gender"
        private const val COLUMN_STATUS = "status"
        private const val COLUMN_VERSION = "version"
        private const val COLUMN_SAVED_TIME = "saved_time"

        @Volatile
        private var instance: UserProfileUtil? = null

        @JvmStatic
        fun getInstance(): UserProfileUtil {
            return instance ?: synchronized(this) {
                instance ?: UserProfileUtil(Utils.getApp()).also { instance = it }
            }
        }
    }

    private class Entry(val info: UserProfileInfo, val version: ProfileVersion, val savedTime: Long)

    private val entries = HashMap<Long, Entry>()

    /**
     * Users whose profile a synchronous lookup is already fetching.
     */
    private val fetching = HashSet<Long>()

    private val helper = object : SQLiteOpenHelper(context, "user_profile.db", null, DB_VERSION) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE $TABLE (" +
                        "$COLUMN_USER_ID INTEGER PRIMARY KEY, " +
                        "$COLUMN_AVATAR TEXT, " +
                        "$COLUMN_DISPLAY_NAME TEXT, " +
                        "$COLUMN_AVATAR_FRAME TEXT, " +
                        "$COLUMN_BADGE TEXT, " +
                        "$COLUMN_GENDER INTEGER, " +
                        "$COLUMN_STATUS INTEGER, " +
                        "$COLUMN_VERSION TEXT NOT NULL, " +
                        "$COLUMN_SAVED_TIME INTEGER NOT NULL)"
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            db.execSQL("DROP TABLE IF EXISTS $TABLE")
            onCreate(db)
        }
    }

    /**
     * Hands the profile of uid to callback: the kept one when it is fresh enough for updateTime,
     * otherwise the one fetched now. If the fetch fails, a kept profile is handed over all the
     * same; without one, callback is not called. uuid names the message the profile is wanted
     * for, if any.
     */
    fun queryUserProfile(
        uid: Long,
        updateTime: Long = 0L,
        uuid: String? = null,
        version: ProfileVersion = ProfileVersion.ALL,
        callback: (UserProfileInfo) -> Unit
    ) {
        val entry = entry(uid)
        if (entry != null && covers(entry, version) && entry.savedTime >= updateTime) {
            callback(entry.info)
            return
        }
        LogUtils.d(TAG, "fetch profile $uid ($version)" + if (uuid != null) " for message $uuid" else "")
        fetch(listOf(uid), version) { profiles ->
            val info = profiles?.firstOrNull { it.userid == uid } ?: entry?.info
            info?.let(callback)
        }
    }

    /**
     * The kept profile of uid, or null. When none is kept with the fields asked for, it is fetched
     * in the background, so that a later lookup finds it.
     */
    fun getUserProfileInfo(uid: Long?, version: ProfileVersion): UserProfileInfo? {
        uid ?: return null
        val entry = entry(uid)
        if ((entry == null || !covers(entry, version)) && fetching.add(uid)) {
            fetch(listOf(uid), version) { fetching.remove(uid) }
        }
        return entry?.info
    }

    /**
     * Hands the profiles of uids to callback at once: kept ones where they hold the fields asked
     * for, the others fetched in one request. Users the server does not know are left out.
     */
    fun queryUserProfiles(uids: List<Long>, version: ProfileVersion, callback: (List<UserProfileInfo>) -> Unit) {
        val kept = uids.mapNotNull { uid -> entry(uid)?.takeIf { covers(it, version) }?.info }
        val missing = uids.filter { uid -> kept.none { it.userid == uid } }
        if (missing.isEmpty()) {
            callback(kept)
            return
        }
        fetch(missing, version) { profiles ->
            callback(kept + (profiles ?: missing.mapNotNull { entry(it)?.info }))
        }
    }

    /**
     * The signed-in user as a profile, for lists that show one's own messages.
     */
    fun convertUser(user: User): UserProfileInfo {
        return UserProfileInfo().apply {
            userid = user.uid
            avatar = user.avatar
            displayName = user.display_name
        }
    }

    private fun covers(entry: Entry, version: ProfileVersion): Boolean {
        return entry.version == ProfileVersion.ALL || version == ProfileVersion.V1
    }

    private fun entry(uid: Long): Entry? {
        entries[uid]?.let { return it }
        helper.readableDatabase.query(
            TABLE, null, "$COLUMN_USER_ID = ?", arrayOf(uid.toString()), null, null, null
        ).use {
            if (!it.moveToFirst()) {
                return null
            }
            val entry = Entry(
                readProfile(it),
                ProfileVersion.valueOf(it.getString(it.getColumnIndexOrThrow(COLUMN_VERSION))),
                it.getLong(it.getColumnIndexOrThrow(COLUMN_SAVED_TIME))
            )
            entries[uid] = entry
            return entry
        }
    }

    private fun readProfile(cursor: Cursor): UserProfileInfo {
        return UserProfileInfo().apply {
            userid = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_USER_ID))
            avatar = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_AVATAR))
            displayName = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DISPLAY_NAME))
            avatarFrame = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_AVATAR_FRAME))
            badge = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_BADGE))
            gender = cursor.getColumnIndexOrThrow(COLUMN_GENDER).let { i -> if (cursor.isNull(i)) null else cursor.getInt(i) }
            status = cursor.getColumnIndexOrThrow(COLUMN_STATUS).let { i -> if (cursor.isNull(i)) null else cursor.getInt(i) }
        }
    }

    private fun save(info: UserProfileInfo, version: ProfileVersion) {
        val entry = Entry(info, version, System.currentTimeMillis())
        entries[info.userid] = entry
        val values = ContentValues().apply {
            put(COLUMN_USER_ID, info.userid)
            put(COLUMN_AVATAR, info.avatar)
            put(COLUMN_DISPLAY_NAME, info.displayName)
            put(COLUMN_AVATAR_FRAME, info.avatarFrame)
            put(COLUMN_BADGE, info.badge)
            put(COLUMN_GENDER, info.gender)
            put(COLUMN_STATUS, info.status)
            put(COLUMN_VERSION, version.name)
            put(COLUMN_SAVED_TIME, entry.savedTime)
        }
        helper.writableDatabase.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * Fetches the profiles of uids: V1 without the token, ALL with it. done gets the profiles, or
     * null when the request failed.
     */
    private fun fetch(uids: List<Long>, version: ProfileVersion, done: (List<UserProfileInfo>?) -> Unit) {
        val path = if (version == ProfileVersion.V1) ApiEndpoints.FW_PROFILES_V1_PATH else ApiEndpoints.FW_PROFILES_V4_PATH
        val map = mutableMapOf("userIds" to uids.joinToString(","))
        HttpClient.post(
            url = HttpUtil.buildUrlV2(path),
            param = ApiRequestUtil.addCommonParamsFor(map, version == ProfileVersion.ALL),
            callback = ProfilesCallback(version, done)
        )
    }

    private inner class ProfilesCallback(
        private val version: ProfileVersion,
        private val done: (List<UserProfileInfo>?) -> Unit
    ) : ResponseCallback<ResponseItem<List<UserProfileInfo>>>(null, 0) {

        override fun onSuccess(item: ResponseItem<List<UserProfileInfo>>?, target: BaseView?) {
            val profiles = item?.data ?: emptyList()
            profiles.forEach { save(it, version) }
            done(profiles)
        }

        override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
            LogUtils.w(TAG, "profiles not fetched", t)
            done(null)
        }
    }
}
