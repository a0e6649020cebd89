/*
 * Watches the message list's scroll state. Each time scrolling stops it refreshes the unread tips.
 * It also queries newer messages, but only when the list cannot scroll further down.
 */
package com.valvavia.sly.android.activity

import androidx.recyclerview.widget.RecyclerView
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum

class P2PMessageScrollListener(
        private val view: RecyclerView,
        private val activity: P2PMessageActivity
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Direction 1 checks downward scrolling, so false means the list already sits at its
            // bottom.
            if (!view.canScrollVertically(1)) {
                activity.queryMessages(QueryDirectionEnum.QUERY_NEW)
            }
            activity.updateUnreadTips()
        }
    }
}

class MessageScrollListener(
    private val list: RecyclerView,
    private val activity: TeamMessageActivity
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Newer messages are fetched only when scrolling stops at the very bottom.
            // callScrollToBottom runs on every idle state.
            if (!list.canScrollVertically(1)) {
                activity.queryMessages(QueryDirectionEnum.QUERY_NEW)
            }
            activity.callScrollToBottom()
        }
    }
}
