package com.valvavia.sly.android.bean

/**
 * The signed-in user as the server describes it.
 */
class User(
    val uid: Long
)
