package com.valvavia.sly.android.activity

import androidx.recyclerview.widget.RecyclerView
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum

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
