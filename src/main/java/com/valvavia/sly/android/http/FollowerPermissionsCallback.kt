package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.activity.P2PMessageActivity
import com.valvavia.sly.android.bean.PermissionsBean

/**
 * The follower's speaking permissions: the chat hands the banned status it asked about (4 voice
 * message, 5 party game) back to itself with the answer.
 */
class FollowerPermissionsCallback(view: BaseView, reqId: Int, private val bannedStatus: Int) :
    ResponseCallback<ResponseItem<PermissionsBean>>(view, reqId) {
    override fun onSuccess(item: ResponseItem<PermissionsBean>?, target: BaseView?) {
        when (target) {
            is P2PMessageActivity -> target.onPermissionsLoaded(item, bannedStatus)
        }
    }
}
