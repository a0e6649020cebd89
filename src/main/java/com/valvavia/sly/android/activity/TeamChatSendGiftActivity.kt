/*
 * Lets the user pick a gift for one receiver and pay for it. initData fills a four-column grid
 * from the gift list request; a tap opens a confirm popup, and its OK button posts the payment.
 * After a successful payment, tellReceiver sends a P2P text message through the NIM message
 * service and posts a SendMessageEvent, and the screen closes. The receiver arrives as JSON in the
 * intent and is parsed on first use; without a receiver id no payment request is sent.
 */
package com.valvavia.sly.android.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseView
import base.HttpClient
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.JsonElement
import com.lxj.xpopup.XPopup
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.UserProfile
import com.valvavia.sly.android.dialog.CommonPopupV2
import com.valvavia.sly.android.event.SendMessageEvent
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseCallback
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.ApiRequestUtil
import com.valvavia.sly.android.util.AppUtil
import listener.OnMyClickListener
import org.greenrobot.eventbus.EventBus

/**
 * Sends a gift to a user from a chat: the gifts on offer, and once one is paid for, a message in
 * the chat with that user telling them. societyNo names the society chat the gift comes from, null
 * for a one-to-one chat.
 */
class TeamChatSendGiftActivity : BaseActivity() {

    /**
     * Every property has a default, so the class also gets a no-argument constructor; price is the
     * number shown in the grid and in the confirm text.
     */
    data class GiftItem(
        var giftId: Long = 0,
        var name: String? = null,
        var icon: String? = null,
        var price: Int = 0
    )

    /**
     * Parsed once, from the JSON that start puts in the intent. A null result leaves the
     * receiver's name blank in the title and stops payGift before any request.
     */
    private val receiver: UserProfile? by lazy {
        GsonUtils.fromJson(intent.getStringExtra(EXTRA_RECEIVER), UserProfile::class.java)
    }

    /**
     * Each cell shows the name, the price through the chat_gift_price format, and the icon loaded
     * by Glide into that cell's ImageView.
     */
    private val adapter = object : BaseQuickAdapter<GiftItem, BaseViewHolder>(R.layout.item_chat_gift) {
        override fun convert(holder: BaseViewHolder, item: GiftItem) {
            holder.setText(R.id.tv_gift_name, item.name)
            holder.setText(R.id.tv_gift_price, context.getString(R.string.chat_gift_price, item.price))
            val icon = holder.getView<ImageView>(R.id.iv_gift_icon)
            Glide.with(icon).load(item.icon).into(icon)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sly_list
    }

    override fun initTitle() {
        initTitleBar(getString(R.string.chat_send_gift_title, receiver?.displayName.orEmpty()))
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.sly_list).apply {
            // Four gifts per row.
            layoutManager = GridLayoutManager(this@TeamChatSendGiftActivity, 4)
            adapter = this@TeamChatSendGiftActivity.adapter
        }
        adapter.setOnItemClickListener { _, _, position -> confirmGift(adapter.getItem(position)) }
    }

    /**
     * The gift list is requested under REQUEST_GIFTS, so its failures get only BaseActivity's
     * handling; error adds a toast for the payment request alone.
     */
    override fun initData() {
        HttpClient.get(
            HttpUtil.buildUrl(ApiEndpoints.GIFT_ITEM_PATH),
            ApiRequestUtil.addCommonParams(mutableMapOf(), true),
            object : ResponseCallback<ResponseItem<List<GiftItem>>>(this, REQUEST_GIFTS) {
                override fun onSuccess(item: ResponseItem<List<GiftItem>>?, target: BaseView?) {
                    adapter.setList(item?.data)
                    // The empty view shows when the data is null or an empty list, and is hidden
                    // otherwise.
                    findViewById<View>(R.id.sly_empty).visibility = if (item?.data.isNullOrEmpty()) View.VISIBLE else View.GONE
                }
            }
        )
    }

    /**
     * The popup text takes the price, the gift name and the receiver's name (either name blank
     * when null); only the OK button leads on to payment.
     */
    private fun confirmGift(gift: GiftItem) {
        val popup = CommonPopupV2(
            this,
            getString(R.string.chat_send_gift),
            getString(R.string.chat_send_gift_confirm, gift.price, gift.name.orEmpty(), receiver?.displayName.orEmpty()),
            getString(R.string.bases_popup_cancel),
            getString(R.string.bases_popup_confirm)
        )
        popup.setOnMyClickListener(object : OnMyClickListener {
            override fun onClick(v: View?) {
                if (v?.id == R.id.btn_ok) {
                    payGift(gift)
                }
            }
        })
        XPopup.Builder(this).asCustom(popup).show()
    }

    private fun payGift(gift: GiftItem) {
        // Without a receiver id the payment silently does nothing.
        val receiverId = receiver?.id ?: return
        // One gift per payment; all values are sent as strings.
        val map = mutableMapOf("gift_id" to gift.giftId.toString(), "to_uid" to receiverId.toString(), "count" to "1")
        // society_no is sent only when the intent carried a society number; a one-to-one chat
        // sends no such key.
        intent.getStringExtra(EXTRA_SOCIETY_NO)?.let { map["society_no"] = it }
        HttpClient.post(
            HttpUtil.buildUrl(ApiEndpoints.PAYMENT_GIFT_PATH),
            ApiRequestUtil.addCommonParams(map, true),
            object : ResponseCallback<ResponseItem<JsonElement>>(this, REQUEST_PAY) {
                // The order is toast, chat message, close; the message uses receiverId, captured
                // before the request.
                override fun onSuccess(item: ResponseItem<JsonElement>?, target: BaseView?) {
                    showToast(getString(R.string.chat_send_gift_done))
                    tellReceiver(receiverId, gift)
                    finish()
                }
            }
        )
    }

    /**
     * The gift shows in the chat with the receiver as a message from me.
     */
    private fun tellReceiver(receiverId: Long, gift: GiftItem) {
        // The account comes from the in-memory cache; a missing LoginInfo passes a null account to
        // buildSessionId.
        val loginInfo = CacheMemoryStaticUtils.get<Any>(ApiEndpoints.NIM_LOGIN_ACCOUNT_KEY) as LoginInfo?
        val sessionId = AppUtil.buildSessionId(receiverId, loginInfo?.account)
        // An empty session id skips the chat message only; the payment has already succeeded.
        if (sessionId.isEmpty()) {
            return
        }
        val message = MessageBuilder.createTextMessage(sessionId, SessionTypeEnum.P2P, getString(R.string.chat_send_gift_message, gift.name.orEmpty()))
        NIMClient.getService(MsgService::class.java).sendMessage(message, false)
        // The event carries P2PMessageActivity's class and the sent message for any subscriber
        // that shows it.
        EventBus.getDefault().post(SendMessageEvent(P2PMessageActivity::class.java, message))
    }

    /**
     * BaseActivity handles every failure first; a failed payment also toasts the exception
     * message, or a generic text when there is none.
     */
    override fun error(e: Throwable?, requestCode: Int) {
        super.error(e, requestCode)
        if (requestCode == REQUEST_PAY) {
            showToast(e?.message ?: getString(R.string.chat_request_failed))
        }
    }

    companion object {
        private const val EXTRA_SOCIETY_NO = "societyNo"
        private const val EXTRA_RECEIVER = "receiver"
        private const val REQUEST_GIFTS = 1
        private const val REQUEST_PAY = 2

        /**
         * societyNo may be null; getStringExtra then returns null, and payGift leaves out
         * society_no.
         */
        fun start(context: Context, societyNo: String?, receiver: UserProfile) {
            context.startActivity(
                Intent(context, TeamChatSendGiftActivity::class.java)
                    .putExtra(EXTRA_SOCIETY_NO, societyNo)
                    .putExtra(EXTRA_RECEIVER, GsonUtils.toJson(receiver))
            )
        }
    }
}
