/*
 * Binds every chat message into one row layout that holds a left group, a right group and a middle
 * tip line. convert chooses which of these to show, then routes the content to a text bubble, a
 * face image, a voice bar, or a card inflated into the custom frame. The two avatars and sessionId
 * are shared by all rows, so changing an avatar rebinds the whole list. Rows are recycled, so
 * every bind resets the visibility and click handlers of the views it touches before setting them
 * for the current message.
 */
package com.valvavia.sly.android.adapter.nimmessage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.valvavia.sly.android.R
import com.valvavia.sly.android.api.FriendshipValueAttachment
import com.valvavia.sly.android.api.InviteFriendshipAttachment
import com.valvavia.sly.android.api.PartyGameInviteAttachment
import com.valvavia.sly.android.api.PersonalCardAttachment
import com.valvavia.sly.android.db.UserProfileInfo
import com.valvavia.sly.android.enum_.P2PMessageSubtype
import com.valvavia.sly.android.helper.ChatLifecycleHelper
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.InviteMsgUtils
import com.valvavia.sly.android.view.PartyGameInviteMsgView
import com.valvavia.sly.android.view.PersonalCardMsgView
import listener.OnMessageItemClickListener

/**
 * The messages of a chat: the peer's on the left with peerAvatar, mine on the right with
 * myAvatar and a retry mark when sending failed. Texts and faces show in a bubble, voices as a
 * bar that plays on tap, the app's own messages (game invites, personal cards, friendship
 * invitations and values, shared society and coupon cards) as cards, and notices kept on this
 * device only (the stranger limit, a refused message) as a line in the middle. Taps and long
 * presses go to the listener.
 */
open class P2PMessageAdapter(
    layoutResId: Int,
    data: MutableList<IMMessage>,
    private var peerAvatar: String?,
    private var myAvatar: String?
) : BaseQuickAdapter<IMMessage, BaseViewHolder>(layoutResId, data) {

    /**
     * Invite cards compare against this to find which invitation is still pending. It stays null
     * until setSessionId is called.
     */
    private var sessionId: String? = null
    /**
     * Protected so subclasses can reach it. While it is null, taps on the row's views have no
     * effect.
     */
    protected var listener: OnMessageItemClickListener<IMMessage>? = null

    fun setSessionId(sessionId: String?) {
        this.sessionId = sessionId
    }

    fun setOnMyClickListener(listener: OnMessageItemClickListener<IMMessage>?) {
        this.listener = listener
    }

    /**
     * Gives -1 when the list is empty.
     */
    fun getLastPosition(): Int {
        return data.size - 1
    }

    /**
     * A profile changed: mine or the peer's, whose avatar is shown anew.
     */
    fun updateUserProfile(userProfileInfo: UserProfileInfo) {
        // A zero userid never counts as mine. With no current user, or a profile without an id,
        // the profile's avatar becomes the peer's.
        if (userProfileInfo.userid != 0L && userProfileInfo.userid == AppUtil.currentUser?.uid) {
            myAvatar = userProfileInfo.avatar
        } else {
            peerAvatar = userProfileInfo.avatar
        }
        // Every row is rebound, since any row may show either avatar.
        notifyDataSetChanged()
    }

    /**
     * The avatar shown beside a received message.
     */
    protected open fun avatarOf(item: IMMessage): String? {
        // Here all received messages share one peer avatar. TeamMessageAdapter overrides this to
        // pick the avatar by sender.
        return peerAvatar
    }

    /**
     * The name shown above a received message; null shows none.
     */
    protected open fun senderNameOf(item: IMMessage): String? {
        return null
    }

    override fun convert(holder: BaseViewHolder, item: IMMessage) {
        // The tip line and its click handler are reset first, since the recycled row may have held
        // another message.
        val tip = tipOf(item)
        holder.setGone(R.id.msg_tip, tip == null)
        holder.setText(R.id.msg_tip, tip ?: "")
        holder.getView<View>(R.id.msg_tip).setOnClickListener(null)
        // Local-only notices are a message whose local extension has strangerTip set to true, or
        // any FriendshipValueAttachment. Such a row hides both sides and shows only the tip.
        val localOnly = item.localExtension?.get("strangerTip") == true || item.attachment is FriendshipValueAttachment
        val mine = item.direct == MsgDirectionEnum.Out
        // Each group shows only for its own direction, and never for a local-only notice.
        holder.setGone(R.id.msg_left_group, mine || localOnly)
        holder.setGone(R.id.msg_right_group, !mine || localOnly)
        if (localOnly) {
            holder.getView<View>(R.id.msg_tip).setOnClickListener {
                if (item.attachment is FriendshipValueAttachment) listener?.onShipValueClick(item)
            }
            // The return comes before avatars and content are bound; they are hidden with their
            // groups anyway.
            return
        }
        if (!mine) {
            val name = senderNameOf(item)
            holder.setGone(R.id.msg_left_name, name.isNullOrEmpty())
            holder.setText(R.id.msg_left_name, name ?: "")
        }
        val avatar = holder.getView<ImageView>(if (mine) R.id.msg_right_avatar else R.id.msg_left_avatar)
        // My messages use myAvatar. Received ones go through avatarOf so a subclass can vary the
        // avatar per sender.
        Glide.with(avatar).load(if (mine) myAvatar else avatarOf(item)).circleCrop().into(avatar)
        avatar.setOnClickListener { listener?.onAvatarClick(item) }
        val content = holder.getView<TextView>(if (mine) R.id.msg_right_content else R.id.msg_left_content)
        val face = holder.getView<ImageView>(if (mine) R.id.msg_right_face else R.id.msg_left_face)
        val custom = holder.getView<FrameLayout>(if (mine) R.id.msg_right_custom else R.id.msg_left_custom)
        // All three content views start hidden. Each branch below, or bindCustom's fallback, then
        // shows exactly one of them.
        content.visibility = View.GONE
        face.visibility = View.GONE
        custom.visibility = View.GONE
        val faceUrl = faceUrlOf(item)
        // The order decides: a custom message with an attachment beats a card_title in the remote
        // extension, which beats a face, which beats a voice message. Anything else is a plain
        // bubble. For example, a text "[smile.png]" that also carries card_title shows as a share
        // card.
        when {
            item.msgType == MsgTypeEnum.custom && item.attachment != null -> bindCustom(custom, holder, item, mine)
            item.remoteExtension?.get("card_title") != null -> bindCard(custom, item)
            faceUrl != null -> {
                face.visibility = View.VISIBLE
                Glide.with(face).load(faceUrl).into(face)
                face.setOnLongClickListener {
                    listener?.onMessageLongClick(item)
                    true
                }
            }
            item.msgType == MsgTypeEnum.audio -> {
                val audio = item.attachment as? AudioAttachment
                content.visibility = View.VISIBLE
                // Duration is treated as milliseconds and rounded up to whole seconds: 1 gives 1,
                // 1000 gives 1, 1001 gives 2. A missing attachment shows 0.
                content.text = context.getString(R.string.chat_voice_message, ((audio?.duration ?: 0L) + 999) / 1000)
                // Playback is keyed by the message uuid. The path is null when the attachment is
                // not an AudioAttachment.
                content.setOnClickListener { ChatLifecycleHelper.getInstance().play(item.uuid, audio?.path) }
                content.setOnLongClickListener {
                    listener?.onMessageLongClick(item)
                    true
                }
            }
            else -> {
                content.visibility = View.VISIBLE
                content.text = item.content
                // Clears a voice bar's click handler that the recycled view may still carry.
                content.setOnClickListener(null)
                content.setOnLongClickListener {
                    listener?.onMessageLongClick(item)
                    true
                }
            }
        }
        holder.getView<View>(R.id.msg_fail_tip).apply {
            // The retry mark shows only for my failed messages, though its click handler is set
            // either way.
            visibility = if (mine && item.status == MsgStatusEnum.fail) View.VISIBLE else View.GONE
            setOnClickListener { listener?.onFailTipClick(item) }
        }
    }

    /**
     * The line shown in the middle for this message: a local notice, or why a message of mine
     * was refused.
     */
    private fun tipOf(item: IMMessage): String? {
        // These checks run in the same order as convert's local-only test, so the stranger tip
        // shows the message's own text.
        if (item.localExtension?.get("strangerTip") == true) {
            return item.content
        }
        (item.attachment as? FriendshipValueAttachment)?.let {
            return context.getString(R.string.chat_friendship_value_changed, it.shipVal)
        }
        // Other messages get a tip only for these three refusal subtypes. Such a message keeps its
        // bubble beside the tip.
        return when (item.subtype) {
            P2PMessageSubtype.HE_REJECT_ME.value -> context.getString(R.string.chat_tip_he_reject_me)
            P2PMessageSubtype.I_BLACK_HIM.value -> context.getString(R.string.chat_tip_i_black_him)
            P2PMessageSubtype.HE_BLACK_ME.value -> context.getString(R.string.chat_tip_he_black_me)
            else -> null
        }
    }

    /**
     * A face goes as the text "[name.ext]" with its picture's address in the remote extension's
     * data.
     */
    private fun faceUrlOf(item: IMMessage): String? {
        // Only a text message counts as a face, and only when its text is bracketed and data is a
        // non-empty string. For example, "[smile.png]" with data set returns data, while "hi", or
        // data that is missing or not a string, returns null.
        if (item.msgType != MsgTypeEnum.text) {
            return null
        }
        val data = item.remoteExtension?.get("data") as? String ?: return null
        val text = item.content ?: return null
        return if (text.startsWith("[") && text.endsWith("]") && data.isNotEmpty()) data else null
    }

    private fun bindCustom(custom: FrameLayout, holder: BaseViewHolder, item: IMMessage, mine: Boolean) {
        // The frame is shown up front. The else branch hides it again and falls back to the text
        // bubble.
        custom.visibility = View.VISIBLE
        when (val attachment = item.attachment) {
            is PartyGameInviteAttachment -> {
                val card = reuse(custom, R.layout.item_chat_invite_card)
                val inviteView = card.findViewById<PartyGameInviteMsgView>(R.id.invite_msg_view)
                inviteView.bindMessage(item, sessionId)
                val status = item.localExtension?.get(InviteMsgUtils.INVITE_STATUS_KEY)
                // Agree and refuse show only for a received invite whose status is pending and
                // whose uuid is this chat's current inviting message, so older pending invites
                // show no buttons.
                val pending = !mine && status == InviteMsgUtils.STATUS_PENDING
                        && item.uuid == InviteMsgUtils.getInvitingMsgUuid(sessionId)
                card.findViewById<View>(R.id.invite_actions).visibility = if (pending) View.VISIBLE else View.GONE
                card.findViewById<View>(R.id.btn_invite_agree).setOnClickListener {
                    listener?.onPartyGameAgree(item)
                    // Rebinds this row so the card reads its status again after the listener has
                    // run.
                    notifyItemChanged(holder.bindingAdapterPosition)
                }
                card.findViewById<View>(R.id.btn_invite_refuse).setOnClickListener {
                    listener?.onPartyGameRefuse(item)
                    notifyItemChanged(holder.bindingAdapterPosition)
                }
                card.findViewById<View>(R.id.tv_status_btn).setOnClickListener {
                    // A disabled status button ignores the tap.
                    if (it.isEnabled) listener?.onInviteAgain(item)
                }
            }
            is PersonalCardAttachment -> {
                val cardView = reuse(custom, R.layout.item_chat_personal_card)
                cardView.findViewById<PersonalCardMsgView>(R.id.personal_card_view).bindMessage(item)
                cardView.setOnClickListener { listener?.onPersonalCardClick(item) }
            }
            is InviteFriendshipAttachment -> {
                val card = reuse(custom, R.layout.item_chat_friendship_card)
                val names = context.resources.getStringArray(R.array.chat_friendship_names)
                // ship counts from 1, so ship 1 takes the first name. Values outside the array
                // show an empty name.
                val name = names.getOrElse(attachment.ship - 1) { "" }
                card.findViewById<TextView>(R.id.tv_friendship_content).text = if (mine) {
                    context.getString(R.string.chat_friendship_invite_sent, name)
                } else {
                    context.getString(R.string.chat_friendship_invite_received, name)
                }
                card.findViewById<View>(R.id.btn_friendship_apply).apply {
                    // Only the receiver sees the apply button. A tap on the card itself calls
                    // onFriendshipAgree on either side.
                    visibility = if (mine) View.GONE else View.VISIBLE
                    setOnClickListener { listener?.onFriendshipApply(item) }
                }
                card.setOnClickListener { listener?.onFriendshipAgree(item) }
            }
            else -> {
                // An attachment of any other type falls back to the text bubble. A null content
                // shows the unknown-message string.
                custom.visibility = View.GONE
                val content = holder.getView<TextView>(if (mine) R.id.msg_right_content else R.id.msg_left_content)
                content.visibility = View.VISIBLE
                content.text = item.content ?: context.getString(R.string.chat_unknown_message)
                content.setOnClickListener(null)
                content.setOnLongClickListener {
                    listener?.onMessageLongClick(item)
                    true
                }
            }
        }
    }

    /**
     * A card shared in the chat (a society invitation, a coupon): its title, image and description
     * from the message's remote extension.
     */
    private fun bindCard(custom: FrameLayout, item: IMMessage) {
        // This is only reached when card_title is present. The other fields may still be missing
        // and then come out null.
        val extension = item.remoteExtension.orEmpty()
        custom.visibility = View.VISIBLE
        val card = reuse(custom, R.layout.item_chat_share_card)
        card.findViewById<TextView>(R.id.tv_card_title).text = extension["card_title"] as? String
        card.findViewById<TextView>(R.id.tv_card_description).text = extension["card_description"] as? String
        val image = card.findViewById<ImageView>(R.id.iv_card_image)
        Glide.with(image).load(extension["card_image"] as? String).into(image)
        card.setOnClickListener { listener?.onCardClick(item) }
    }

    /**
     * The view of layoutId in container, inflated once and kept while the row shows that kind.
     */
    private fun reuse(container: ViewGroup, layoutId: Int): View {
        // The inflated layout id is kept as a tag under the msg_left_custom key. The existing
        // child is returned only when its tag matches layoutId; otherwise the frame is emptied and
        // the layout inflated fresh.
        val current = container.getChildAt(0)
        if (current != null && current.getTag(R.id.msg_left_custom) == layoutId) {
            return current
        }
        container.removeAllViews()
        // attachToRoot is false, so the view keeps its layout params until addView adds it.
        val view = LayoutInflater.from(container.context).inflate(layoutId, container, false)
        view.setTag(R.id.msg_left_custom, layoutId)
        container.addView(view)
        return view
    }
}
