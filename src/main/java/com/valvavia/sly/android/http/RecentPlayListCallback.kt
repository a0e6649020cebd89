/*
 * Hands one page of recently played games to the recent-play screen after the request succeeds;
 * any other view gets nothing.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.activity.RecentPlayGameActivity
import com.valvavia.sly.android.bean.RecentPlayBean

/**
 * A page of the games the user played lately.
 */
class RecentPlayListCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<RecentPlayBean>>(view, type) {

    override fun onSuccess(item: ResponseItem<RecentPlayBean>?, target: BaseView?) {
        // The target is the view given to the constructor, so a null or different view falls
        // through.
        when (target) {
            is RecentPlayGameActivity -> target.onDataLoaded(item)
        }
    }
}
