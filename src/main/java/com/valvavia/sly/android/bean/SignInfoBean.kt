/*
 * Whether today is signed in, with the list of GameSignBean rewards.
 */
package com.valvavia.sly.android.bean

data class SignInfoBean(
    var sign_in_today: Boolean? = null,
    var sign_items: List<GameSignBean>? = null
)
