package com.valvavia.sly.android.ait

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil

/**
 * Keeps, per team chat, the first incoming message that mentions the current user ("@name" in its
 * text), so the chat can point at it when opened; reset forgets it once seen. Also tells where a
 * message sits in a chat's list.
 */
object AitManager {

    fun parse(messages: List<IMMessage>) {
        val myName = AppUtil.currentUser?.display_name
        if (myName.isNullOrEmpty()) return
        for (message in messages) {
            if (message.sessionType != SessionTypeEnum.Team) continue
            if (message.content?.let { mentions(it, myName) } != true) continue
            // Only the first mention is kept until the chat has been read.
            if (SharedPreferenceUtil.getFirstAitMessageUuid(message.sessionId).isEmpty()) {
                SharedPreferenceUtil.setFirstAitMessageUuid(message.sessionId, message.uuid)
            }
        }
    }

    fun mentions(content: String, name: String): Boolean {
        val tag = "@$name"
        var index = content.indexOf(tag)
        while (index >= 0) {
            val next = content.getOrNull(index + tag.length)
            if (next == null || !next.isLetterOrDigit()) return true
            index = content.indexOf(tag, index + 1)
        }
        return false
    }

    fun reset(sessionId: String?) {
        sessionId ?: return
        SharedPreferenceUtil.clearFirstAitMessageUuid(sessionId)
    }

    /**
     * The row of message in adapter (matched by uuid), -1 when it is not there.
     */
    fun getMessagePosition(message: IMMessage, adapter: BaseQuickAdapter<IMMessage, *>?): Int {
        return adapter?.data?.indexOfFirst { it.uuid == message.uuid } ?: -1
    }

    /**
     * True when the row of message is on screen in the list.
     */
    fun isMessageVisible(message: IMMessage, recyclerView: RecyclerView): Boolean {
        @Suppress("UNCHECKED_CAST")
        val adapter = recyclerView.adapter as? BaseQuickAdapter<IMMessage, *> ?: return false
        val position = getMessagePosition(message, adapter)
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return false
        if (position < 0) {
            return false
        }
        return position >= layoutManager.findFirstVisibleItemPosition()
                && position <= layoutManager.findLastVisibleItemPosition()
    }
}
