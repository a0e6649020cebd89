package com.valvavia.sly.android.http

/**
 * The envelope every API answer comes in: errcode 0 means success, errmsg says why not, data is the
 * payload and ts the server's time of the answer.
 */
class ResponseItem<out T>(
    val data: T?,
    val errcode: Int,
    val errmsg: String?,
    val ts: Long
)
