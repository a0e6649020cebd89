package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.activity.GameDetailActivity
import com.valvavia.sly.android.bean.community.group.CommunityGroup

/**
 * A game's community group, where a new discussion is published.
 */
class ZoneCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<CommunityGroup>>(view, type) {

    override fun onSuccess(item: ResponseItem<CommunityGroup>?, target: BaseView?) {
        when (target) {
            is GameDetailActivity -> target.openDiscussPublish(item)
        }
    }
}
