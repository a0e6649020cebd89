package com.valvavia.sly.android.db

/**
 * The signed-in user's remark store (RemarkDBManager), or null while nobody is signed in.
 */
object UserRemarkDb {

    @JvmStatic
    fun getInstanceOrNull(): RemarkDBManager? = RemarkDBManager.getInstance()
}
