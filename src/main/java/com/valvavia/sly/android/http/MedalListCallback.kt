/*
 * Passes the medal list to the main screen along with the medal id, kind, user id and request code
 * given when the request was made.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.activity.MainActivity
import com.valvavia.sly.android.bean.person.MedalBean

/**
 * The user's medals, handed over with the medal the notice was about.
 */
class MedalListCallback(view: BaseView?, private val type: Int, private val medalId: Long, private val kind: Int, private val userId: Long?) :
    ResponseCallback<ResponseItem<List<MedalBean>>>(view, type) {

    override fun onSuccess(item: ResponseItem<List<MedalBean>>?, target: BaseView?) {
        // Other targets get nothing.
        when (target) {
            is MainActivity -> target.onMedalList(item, medalId, kind, userId, type)
        }
    }
}
