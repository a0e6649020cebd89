package com.valvavia.sly.android.db

/**
 * The remark the signed-in user gave another user.
 */
class RemarkDBInfo(val userId: Long, val remark: String?)
