package com.valvavia.sly.android.adapter.nimmessage

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.valvavia.sly.android.R
import com.valvavia.sly.android.db.UserProfileInfo
import listener.OnMessageItemClickListener

/**
 * The messages of a chat: the peer's on the left with peerAvatar, mine on the right with
 * myAvatar and a retry mark when sending failed. Taps and long presses go to the listener.
 */
class P2PMessageAdapter(
    layoutResId: Int,
    data: MutableList<IMMessage>,
    private var peerAvatar: String?,
    private val myAvatar: String?
) : BaseQuickAdapter<IMMessage, BaseViewHolder>(layoutResId, data) {

    private var sessionId: String? = null
    private var listener: OnMessageItemClickListener<IMMessage>? = null

    fun setSessionId(sessionId: String?) {
        this.sessionId = sessionId
    }

    fun setOnMyClickListener(listener: OnMessageItemClickListener<IMMessage>?) {
        this.listener = listener
    }

    fun getLastPosition(): Int {
        return data.size - 1
    }

    /**
     * The peer's profile changed: their avatar is shown anew.
     */
    fun updateUserProfile(userProfileInfo: UserProfileInfo) {
        peerAvatar = userProfileInfo.avatar
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: IMMessage) {
        val mine = item.direct == MsgDirectionEnum.Out
        holder.setGone(R.id.msg_left_group, mine)
        holder.setGone(R.id.msg_right_group, !mine)
        val avatar = holder.getView<ImageView>(if (mine) R.id.msg_right_avatar else R.id.msg_left_avatar)
        Glide.with(avatar).load(if (mine) myAvatar else peerAvatar).circleCrop().into(avatar)
        avatar.setOnClickListener { listener?.onAvatarClick(item) }
        val content = holder.getView<TextView>(if (mine) R.id.msg_right_content else R.id.msg_left_content)
        content.text = item.content
        content.setOnLongClickListener {
            listener?.onMessageLongClick(item)
            true
        }
        holder.getView<View>(R.id.msg_fail_tip).apply {
            visibility = if (mine && item.status == MsgStatusEnum.fail) View.VISIBLE else View.GONE
            setOnClickListener { listener?.onFailTipClick(item) }
        }
    }
}
