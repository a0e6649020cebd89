/*
 * Builds the messages tab from two sources. Fixed rows from SYSTEM_SESSIONS are inflated in
 * initViews, and the IM recent contacts are loaded by refresh into RecentContactAdapter. refresh
 * also asks for the unread total when a token exists, and the answer arrives in onUnReadMessages.
 * Team contacts start a society lookup, and onSocietiesLoaded stores its result in the adapter's
 * societies map and redraws the rows. Rows fill in peer names asynchronously, with the row's view
 * tag keeping a late answer off a recycled row.
 */
package com.valvavia.sly.android.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.P2PMessageActivity
import com.valvavia.sly.android.activity.TeamMessageActivity
import com.valvavia.sly.android.bean.MessageUnReadBean
import com.valvavia.sly.android.bean.society.Society
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.db.RemarkDBManager
import com.valvavia.sly.android.db.UserProfileUtil
import com.valvavia.sly.android.helper.ChatFaceHelper
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.valvavia.sly.android.util.TimeUtil
import convert.toLongOrDefault

/**
 * The message centre (messages tab): the service accounts' sessions on top (notices, 乐乐, society
 * notices, announcements, welfare, reports), then the user's chats, newest first, each with its
 * unread count; a society's team chat shows as the society. A tap opens the session. The unread
 * total comes from the server.
 */
class MessageCenterNewFragment : BaseFragment() {

    /**
     * Null until initViews. The loaders reach it with ?. so earlier calls do nothing.
     */
    private var contactAdapter: RecentContactAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_message_center_new
    }

    override fun initViews() {
        val view = requireView()
        val systemLl = view.findViewById<LinearLayout>(R.id.ll_system_sessions)
        // Each Triple is unpacked into account, icon and title. These rows have no last-message
        // line, so it is hidden.
        SYSTEM_SESSIONS.forEach { (account, icon, title) ->
            val row = layoutInflater.inflate(R.layout.item_message_center_session, systemLl, false)
            row.findViewById<ImageView>(R.id.iv_session_icon).setImageResource(icon)
            row.findViewById<TextView>(R.id.tv_session_name).setText(title)
            row.findViewById<TextView>(R.id.tv_session_content).visibility = View.GONE
            row.setOnClickListener { openSession(account) }
            systemLl.addView(row)
        }
        contactAdapter = RecentContactAdapter().also { adapter ->
            adapter.setOnItemClickListener { _, _, position ->
                val contact = adapter.getItem(position)
                // Team chats open the team screen with the contact id as it is. Every other chat
                // goes through openSession, which normalizes the account.
                if (contact.sessionType == SessionTypeEnum.Team) {
                    activity?.let { TeamMessageActivity.start(it, contact.contactId) }
                } else {
                    openSession(contact.contactId)
                }
            }
        }
        view.findViewById<RecyclerView>(R.id.rv_recent_contacts).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = contactAdapter
        }
    }

    override fun initData() {
        refresh()
    }

    /**
     * Reads the chats again and asks the server for the unread total.
     */
    fun refresh() {
        // refresh can be called from outside the fragment, so it does nothing when there is no
        // view.
        if (view == null) return
        loadRecentContacts()
        // The unread total is asked for only when there is a token.
        if (!TextUtils.isEmpty(SharedPreferenceUtil.token)) {
            HttpUtil.requestUnReadCount(this, 0)
        }
    }

    fun onUnReadMessages(item: ResponseItem<MessageUnReadBean>?) {
        // The item is not read. The count is taken from the cache, defaulting to 0, and shows as
        // 99+ above 99.
        val count = (CacheMemoryStaticUtils.get<Any>("CATCH_MEMORY_SLY_MSG_UNREAD_NUM", 0) as Number).toInt()
        view?.findViewById<TextView>(R.id.tv_unread_total)?.apply {
            text = if (count > 99) "99+" else count.toString()
            visibility = if (count > 0) View.VISIBLE else View.GONE
        }
    }

    private fun loadRecentContacts() {
        // The IM service holds the chats only while signed in.
        val contacts = if (NIMClient.getStatus() == StatusCode.LOGINED) {
            // Queries the recent contacts on the calling thread. Contacts that
            // AppUtil.isSystemSession picks out are dropped from the list.
            NIMClient.getService(MsgService::class.java).queryRecentContactsBlock()
                .filter { !AppUtil.isSystemSession(it.contactId) }
        } else {
            // When not signed in the list is emptied, so the empty view shows.
            emptyList()
        }
        contactAdapter?.setList(contacts)
        // The contact ids of team chats serve as society numbers and are sent joined by commas,
        // for example "12,34". No request is made when there are none.
        val societyNos = contacts.filter { it.sessionType == SessionTypeEnum.Team }.map { it.contactId }
        if (societyNos.isNotEmpty()) {
            HttpUtil.getSocietyInfo(this, 0, societyNos.joinToString(","))
        }
        view?.findViewById<View>(R.id.tv_empty_contacts)?.visibility = if (contacts.isEmpty()) View.VISIBLE else View.GONE
    }

    fun onSocietiesLoaded(item: ResponseItem<MutableList<Society>>?) {
        contactAdapter?.let { adapter ->
            item?.data?.forEach { adapter.societies[it.societyNo.orEmpty()] = it }
            adapter.notifyDataSetChanged()
        }
    }

    private fun openSession(account: String) {
        val host = activity ?: return
        // Nothing opens when the fragment has no activity.
        P2PMessageActivity.start(host, AppUtil.normalizeAccount(account))
    }

    private class RecentContactAdapter :
        BaseQuickAdapter<RecentContact, BaseViewHolder>(R.layout.item_message_center_session) {

        /** The societies of the team chats, by number, once the server named them. */
        val societies = mutableMapOf<String, Society>()

        override fun convert(holder: BaseViewHolder, item: RecentContact) {
            // The default icon and name are set first, so a reused row never keeps the previous
            // contact's values. A known society or a loaded profile then overrides them.
            holder.setImageResource(R.id.iv_session_icon, R.mipmap.round_message_service)
            holder.setText(R.id.tv_session_name, AppUtil.normalizeAccount(item.contactId))
            if (item.sessionType == SessionTypeEnum.Team) {
                // A society's chat shows the society's avatar and name.
                holder.itemView.tag = null
                societies[item.contactId]?.let {
                    GlideImageLoader.getInstance().loadImage(context, it.showAvatar, holder.getView<ImageView>(R.id.iv_session_icon), R.mipmap.round_message_service)
                    holder.setText(R.id.tv_session_name, it.name)
                }
            } else {
                // The peer's name as the chat shows it: the remark, else the nickname once the profile is in.
                val uid = AppUtil.normalizeAccount(item.contactId).toLongOrDefault(0L)
                holder.itemView.tag = uid
                UserProfileUtil.getInstance().queryUserProfile(uid) { profile ->
                    val remark = RemarkDBManager.getInstance()?.queryRemark(uid)?.remark
                    // The answer can arrive after the row was rebound to another contact. It is
                    // written only if the row still carries this uid.
                    if (holder.itemView.tag == uid) {
                        holder.setText(R.id.tv_session_name, if (remark.isNullOrEmpty()) profile.displayName else remark)
                    }
                }
            }
            holder.setText(R.id.tv_session_content, ChatFaceHelper.parseFace(item.content ?: ""))
            holder.setText(R.id.tv_session_time, TimeUtil.formatDate(item.time))
            // 99+ above 99, and hidden at 0 or below.
            holder.setText(R.id.tv_session_unread, if (item.unreadCount > 99) "99+" else item.unreadCount.toString())
            holder.setGone(R.id.tv_session_unread, item.unreadCount <= 0)
        }
    }

    companion object {
        /** The service accounts: account, icon, name. */
        private val SYSTEM_SESSIONS = listOf(
            Triple("10000", R.mipmap.round_message_service, R.string.system_notify),
            Triple("10001", R.mipmap.round_message_lele, R.string.lele),
            Triple("10002", R.mipmap.round_society_notify, R.string.society_notify),
            Triple("10003", R.mipmap.round_message_announcement, R.string.system_announcement),
            Triple("10004", R.mipmap.round_message_welfare, R.string.system_welfare),
            Triple("10005", R.mipmap.round_message_report, R.string.system_report)
        )

        fun newInstance(): MessageCenterNewFragment {
            return MessageCenterNewFragment().apply { arguments = Bundle() }
        }
    }
}
