package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.activity.ChatSettingActivity
import com.valvavia.sly.android.activity.P2PMessageActivity
import com.valvavia.sly.android.bean.RoomAvatarInfoBean
import com.valvavia.sly.android.event.RefreshFollowsAndFansEvent
import com.valvavia.sly.android.util.ToastUtil
import org.greenrobot.eventbus.EventBus

/**
 * A follow was made or cancelled; the answer is the user's card afterwards.
 */
class FollowCallback(view: BaseView?, private val type: Int, private val cancel: Boolean) :
    ResponseCallback<ResponseItem<RoomAvatarInfoBean>>(view, type) {

    override fun onSuccess(item: ResponseItem<RoomAvatarInfoBean>?, target: BaseView?) {
        // The chat with this user shows the change.
        EventBus.getDefault().post(RefreshFollowsAndFansEvent(P2PMessageActivity::class.java))
        when (target) {
            is ChatSettingActivity -> target.onFollowResult(type)
            is P2PMessageActivity -> target.onFollowSuccess(item)
            else -> ToastUtil.show(if (cancel) "已取消关注" else "关注成功")
        }
    }
}
