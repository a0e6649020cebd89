/*
 * Hands a loaded game detail to the view that asked for it, choosing the handler by the view's
 * runtime type from eight candidates. Only GameDetailActivity also receives the request type,
 * BridgeWebViewActivity goes through a differently named method, and any other view gets nothing.
 */
package com.valvavia.sly.android.http

import com.valvavia.sly.android.activity.AssistantActivity
import com.valvavia.sly.android.activity.BridgeWebViewActivity
import com.valvavia.sly.android.activity.CommonActivity
import com.valvavia.sly.android.activity.GameDetailActivity
import com.valvavia.sly.android.activity.MobileGameDetailActivity
import com.valvavia.sly.android.activity.community.PostDetailActivity
import com.valvavia.sly.android.activity.room.BaseRoomActivity
import com.valvavia.sly.android.adapter.SearchGameAdapter
import com.valvavia.sly.android.bean.GameDetailBean
import base.BaseView

class GameDetailCallback(private val view: BaseView, private val type: Int) :
    ResponseCallback<ResponseItem<GameDetailBean>>(view, type) {
    override fun onSuccess(item: ResponseItem<GameDetailBean>?, target: BaseView?) {
        // Conditions are tested top to bottom and the first true one wins, so if a listed type
        // were a subclass of one listed earlier, only the earlier branch would run.
        when {
            target is GameDetailActivity -> target.onGameDetailLoaded(item, type)
            target is BaseRoomActivity -> target.onGameDetailLoaded(item)
            target is SearchGameAdapter -> target.onGameDetailLoaded(item)
            target is AssistantActivity -> target.onGameDetailLoaded(item)
            target is PostDetailActivity -> target.onGameDetailLoaded(item)
            target is CommonActivity -> target.onGameDetailLoaded(item)
            target is MobileGameDetailActivity -> target.onGameDetailLoaded(item)
            target is BridgeWebViewActivity -> target.handleGameStatusResponse(item)
        }
    }
}
