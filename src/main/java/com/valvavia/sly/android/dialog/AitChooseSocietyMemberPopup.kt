/*
 * A bottom popup listing a society's members so the user can pick one to mention. onCreate wires
 * the list, the search box and the cancel button, then starts loading. loadMembers stores the full
 * list, minus the signed-in user, in members. filter shows the members whose name contains the
 * typed text, and tapping a row reports that member through onMemberChosen and closes the popup.
 */
package com.valvavia.sly.android.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseView
import base.HttpClient
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.UserProfile
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseCallback
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.ApiRequestUtil
import com.valvavia.sly.android.util.AppUtil

/**
 * Picks the society member to mention (@) in the society's chat: the members other than me,
 * narrowed by the name typed. A pick goes to onMemberChosen with the member's id and name and
 * closes.
 */
@SuppressLint("ViewConstructor")
class AitChooseSocietyMemberPopup(
    context: Context,
    private val societyNo: String
) : BaseBottomPopupView(context), BaseView {

    /**
     * The caller sets this before a pick is made. While it is null, a tap only closes the popup.
     */
    var onMemberChosen: ((Long, String) -> Unit)? = null

    /**
     * The full list from the last load. filter always narrows from this list, not from the rows on
     * screen.
     */
    private var members: List<UserProfile> = emptyList()

    private val adapter = object : BaseQuickAdapter<UserProfile, BaseViewHolder>(R.layout.item_choose_follow_portrait) {
        override fun convert(holder: BaseViewHolder, item: UserProfile) {
            holder.setText(R.id.tv_name, item.displayName)
            // The shared row layout's check mark is hidden, since a tap here picks at once.
            holder.setGone(R.id.iv_check, true)
            val avatar = holder.getView<ImageView>(R.id.iv_avatar)
            Glide.with(avatar).load(item.avatar).circleCrop().into(avatar)
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_ait_choose_member
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@AitChooseSocietyMemberPopup.adapter
        }
        adapter.setOnItemClickListener { _, _, position ->
            val member = adapter.getItem(position)
            // A member with no name is reported with an empty string.
            onMemberChosen?.invoke(member.id, member.displayName.orEmpty())
            closePopup()
        }
        findViewById<EditText>(R.id.et_search).doAfterTextChanged { filter(it?.toString().orEmpty()) }
        // Cancel goes to the base onClick, which closes the popup.
        findViewById<View>(R.id.tv_cancel).setOnClickListener(this)
        loadMembers()
    }

    private fun filter(keyword: String) {
        // An empty keyword shows every member. Otherwise the match ignores case, and a member with
        // no name never matches; for example, "an" keeps "Anna" and "Dan".
        adapter.setList(members.filter { keyword.isEmpty() || it.displayName?.contains(keyword, true) == true })
    }

    private fun loadMembers() {
        HttpClient.get(
            HttpUtil.buildUrlV2(ApiEndpoints.SOCIETY_MEMBER_LIST_PATH),
            ApiRequestUtil.addCommonParams(mutableMapOf("society_no" to societyNo), true),
            object : ResponseCallback<ResponseItem<List<UserProfile>>>(this, 0) {
                override fun onSuccess(item: ResponseItem<List<UserProfile>>?, target: BaseView?) {
                    val myUid = AppUtil.currentUser?.uid
                    members = item?.data.orEmpty().filter { it.id != myUid }
                    // Re-applies the current search text, so a keyword typed before the list
                    // arrived still takes effect.
                    filter(findViewById<EditText>(R.id.et_search).text.toString())
                }
            }
        )
    }
}
