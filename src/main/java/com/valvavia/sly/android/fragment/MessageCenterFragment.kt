/*
 * Shows the unread-message count in games_summary whenever onUnReadMessages is called. The count
 * is read from the in-memory cache, not from the item passed in.
 */
package com.valvavia.sly.android.fragment

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.MessageUnReadBean
import com.valvavia.sly.android.http.ResponseItem

/**
 * 消息中心: the number of unread messages, as the unread request last counted it (kept under
 * CATCH_MEMORY_SLY_MSG_UNREAD_NUM).
 */
class MessageCenterFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.games_list_screen
    }

    fun onUnReadMessages(item: ResponseItem<MessageUnReadBean>?) {
        val summary = view?.findViewById<TextView>(R.id.games_summary) ?: return
        // The cached value defaults to 0. Counts above 99 show as 99+, and a count of 0 hides the
        // summary.
        val count = (CacheMemoryStaticUtils.get<Any>("CATCH_MEMORY_SLY_MSG_UNREAD_NUM", 0) as Number).toInt()
        summary.text = "未读消息 " + (if (count > 99) "99+" else count.toString())
        summary.visibility = if (count > 0) View.VISIBLE else View.GONE
    }
}
