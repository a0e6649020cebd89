/*
 * Forwards the recently played list to either the personal page activity or the recent-play item
 * view; type is not used here, and any other target is ignored.
 */
package com.valvavia.sly.android.http

import com.valvavia.sly.android.activity.PersonMainActivity
import com.valvavia.sly.android.bean.PlayedRecentlyBean
import com.valvavia.sly.android.view.personalpage.ViewItemRecentPlay
import base.BaseView

class RecentPlayCallback(
    val view: BaseView,
    val type: Int
) : ResponseCallback<ResponseItem<List<PlayedRecentlyBean>>>(view, type) {
    override fun onSuccess(item: ResponseItem<List<PlayedRecentlyBean>>?, target: BaseView?) {
        when (target) {
            is PersonMainActivity -> {
                target.onRecentPlayLoaded(item)
            }
            is ViewItemRecentPlay -> target.onRecentPlayLoaded(item)
        }
    }
}
