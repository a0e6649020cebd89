package com.valvavia.sly.android.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseView
import base.HttpClient
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.P2PMessageActivity
import com.valvavia.sly.android.bean.UserProfile
import com.valvavia.sly.android.db.ProfileVersion
import com.valvavia.sly.android.db.UserProfileInfo
import com.valvavia.sly.android.db.UserProfileUtil
import com.valvavia.sly.android.helper.ChatFaceHelper
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseCallback
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.ApiRequestUtil
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.TimeUtil

/**
 * The chats with strangers: one-to-one chats with users I do not follow, newest first. A tap
 * opens the chat; clearAllStrangers deletes them all.
 */
class RecentContactStrangerFragment : BaseFragment() {

    /**
     * Profiles by numeric user id, filled by the query in showContacts and read by each row.
     * Entries are never removed, so a row binds any profile found by an earlier load.
     */
    private val profiles = HashMap<Long, UserProfileInfo>()

    private val adapter = object : BaseQuickAdapter<RecentContact, BaseViewHolder>(R.layout.item_message_center_session) {
        override fun convert(holder: BaseViewHolder, item: RecentContact) {
            // Contact ids go through normalizeAccount before use. A uid that is not a number gets
            // no profile, so the row falls back to showing the uid as its name.
            val uid = AppUtil.normalizeAccount(item.contactId)
            val profile = uid.toLongOrNull()?.let { profiles[it] }
            holder.setText(R.id.tv_session_name, profile?.displayName ?: uid)
            holder.setText(R.id.tv_session_content, ChatFaceHelper.parseFace(item.content ?: ""))
            holder.setText(R.id.tv_session_time, TimeUtil.formatDate(item.time))
            // Counts above 99 are capped, so 150 shows as "99+". The badge is hidden at zero or
            // below.
            holder.setText(R.id.tv_session_unread, if (item.unreadCount > 99) "99+" else item.unreadCount.toString())
            holder.setGone(R.id.tv_session_unread, item.unreadCount <= 0)
            val icon = holder.getView<ImageView>(R.id.iv_session_icon)
            Glide.with(icon).load(profile?.avatar).circleCrop().into(icon)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recent_contact_stranger
    }

    override fun initViews() {
        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@RecentContactStrangerFragment.adapter
        }
        adapter.setOnItemClickListener { _, _, position ->
            val host = activity ?: return@setOnItemClickListener
            // The chat opens with the normalized account, the same form used to match profiles and
            // followed ids.
            P2PMessageActivity.start(host, AppUtil.normalizeAccount(adapter.getItem(position).contactId))
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads every time the fragment resumes, so chats started or users followed elsewhere
        // show up on return.
        loadStrangers()
    }

    /**
     * Asks for the users I follow; the chats with anyone else are the strangers'.
     */
    private fun loadStrangers() {
        // Without a chat login there are no recent contacts to read, so the list is emptied and no
        // request is made.
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            showContacts(emptyList())
            return
        }
        HttpClient.get(
            HttpUtil.buildUrlV2(ApiEndpoints.FW_LIST_PATH),
            ApiRequestUtil.addCommonParams(mutableMapOf("type" to FOLLOW_LIST_TYPE), true),
            object : ResponseCallback<ResponseItem<List<UserProfile>>>(this, REQUEST_FOLLOWS) {
                override fun onSuccess(item: ResponseItem<List<UserProfile>>?, target: BaseView?) {
                    // Followed ids become strings so they compare directly with the normalized
                    // contact ids. A null reply counts as following nobody, which makes every
                    // remaining one-to-one chat a stranger's.
                    val followed = item?.data.orEmpty().map { it.id.toString() }.toSet()
                    showContacts(strangerContacts(followed))
                }
            }
        )
    }

    private fun strangerContacts(followed: Set<String>): List<RecentContact> {
        // Checked again because the login can drop while the follow list is in flight.
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            return emptyList()
        }
        // The blocking query returns all recent contacts. Only P2P sessions that are not system
        // sessions and whose normalized id is not in followed are kept.
        return NIMClient.getService(MsgService::class.java).queryRecentContactsBlock().filter {
            val uid = AppUtil.normalizeAccount(it.contactId)
            it.sessionType == SessionTypeEnum.P2P && !AppUtil.isSystemSession(it.contactId) && uid !in followed
        }
    }

    private fun showContacts(contacts: List<RecentContact>) {
        // The HTTP reply can arrive after the view is gone; then nothing is shown or fetched.
        val view = view ?: return
        adapter.setList(contacts)
        view.findViewById<View>(R.id.tv_empty).visibility = if (contacts.isEmpty()) View.VISIBLE else View.GONE
        // Only contacts with numeric ids are looked up. The rows are already showing uids, and
        // when profiles arrive the whole list is rebound to show names and avatars.
        val uids = contacts.mapNotNull { AppUtil.normalizeAccount(it.contactId).toLongOrNull() }
        if (uids.isNotEmpty()) {
            UserProfileUtil.getInstance().queryUserProfiles(uids, ProfileVersion.ALL) { infos ->
                infos.forEach { profiles[it.userid] = it }
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Deletes the chats with every stranger listed.
     */
    fun clearAllStrangers() {
        val msgService = NIMClient.getService(MsgService::class.java)
        // Walks the rows currently listed, so only those chats are cleared, each under its own
        // session type.
        for (contact in adapter.data) {
            msgService.clearChattingHistory(contact.contactId, contact.sessionType)
        }
        // The list is emptied locally right away, which shows the empty label, instead of
        // reloading.
        showContacts(emptyList())
    }

    companion object {
        private const val FOLLOW_LIST_TYPE = "1"
        private const val REQUEST_FOLLOWS = 1

        fun newInstance(args: Bundle?): RecentContactStrangerFragment {
            // Arguments are never left null.
            return RecentContactStrangerFragment().apply { arguments = args ?: Bundle() }
        }
    }
}
