/*
 * Lists users under three tabs (friends, follows and fans), either for the current user or for a
 * given user. initView adds the list and the tabs. initData reads the target, registers the tab
 * listener and then brings up the requested tab. Each tab selection calls loadList, which requests
 * FW_LIST_PATH with type set to the tab position and also puts that tab's text in the title bar.
 * onListLoaded drops answers for a tab that is no longer selected, so fast tab switching cannot
 * show one tab's users under another.
 */
package com.valvavia.sly.android.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseView
import base.HttpClient
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.UserProfile
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseCallback
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.ApiRequestUtil

/**
 * A user's friends, follows and fans, one tab each (0, 1, 2); targetUserId null is me. Each tab
 * loads its list when chosen.
 */
class FollowsAndFansActivity : BaseActivity() {

    /**
     * Set in initData. When null, no targetUserId parameter is sent.
     */
    private var targetUserId: String? = null
    private val adapter = object : BaseQuickAdapter<UserProfile, BaseViewHolder>(R.layout.item_sly_row) {
        override fun convert(holder: BaseViewHolder, item: UserProfile) {
            holder.setText(R.id.row_title, item.displayName)
            // The subtitle view is hidden on every row; only avatar and display name show.
            holder.setGone(R.id.row_sub, true)
            val icon = holder.getView<ImageView>(R.id.row_icon)
            Glide.with(icon).load(item.avatar).circleCrop().into(icon)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sly_list
    }

    override fun initTitle() {
        initTitleBar(getString(R.string.sly_follows_follow))
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.sly_list).apply {
            layoutManager = LinearLayoutManager(this@FollowsAndFansActivity)
            adapter = this@FollowsAndFansActivity.adapter
        }
        val tabs = findViewById<TabLayout>(R.id.sly_tabs)
        tabs.visibility = View.VISIBLE
        listOf(R.string.sly_follows_friend, R.string.sly_follows_follow, R.string.sly_follows_fan).forEach {
            tabs.addTab(tabs.newTab().setText(it))
        }
    }

    override fun initData() {
        targetUserId = intent.getStringExtra(EXTRA_TARGET_USER_ID)
        val tabs = findViewById<TabLayout>(R.id.sly_tabs)
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                loadList(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        // TabLayout selects the first tab added on its own, before the listener exists. Calling
        // select() on the already selected tab would only fire onTabReselected, which does
        // nothing. So a requested tab of 0 is loaded directly, while a request for tab 2 is
        // selected and reaches loadList through onTabSelected. An index with no tab loads nothing.
        val tab = intent.getIntExtra(EXTRA_TAB, 0)
        if (tab == tabs.selectedTabPosition) {
            loadList(tab)
        } else {
            tabs.getTabAt(tab)?.select()
        }
    }

    private fun loadList(tab: Int) {
        // The title bar follows the chosen tab's text.
        activityBaseBinding.titleBarTitle.text = findViewById<TabLayout>(R.id.sly_tabs).getTabAt(tab)?.text
        // The position is sent as a string: 0 for friends, 1 for follows, 2 for fans, in the order
        // the tabs were added.
        val map = mutableMapOf("type" to tab.toString())
        targetUserId?.let { map["targetUserId"] = it }
        // The tab position doubles as the callback's request code, and it is also captured for the
        // position check in onListLoaded.
        HttpClient.get(
            HttpUtil.buildUrlV2(ApiEndpoints.FW_LIST_PATH),
            ApiRequestUtil.addCommonParams(map, true),
            object : ResponseCallback<ResponseItem<List<UserProfile>>>(this, tab) {
                override fun onSuccess(item: ResponseItem<List<UserProfile>>?, target: BaseView?) {
                    onListLoaded(item?.data, tab)
                }
            }
        )
    }

    private fun onListLoaded(users: List<UserProfile>?, tab: Int) {
        // An answer for a tab no longer chosen is dropped.
        if (findViewById<TabLayout>(R.id.sly_tabs).selectedTabPosition != tab) {
            return
        }
        adapter.setList(users)
        // The empty-state view shows for a null list as well as an empty one.
        findViewById<View>(R.id.sly_empty).visibility = if (users.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    companion object {
        const val EXTRA_TAB = "tab"
        const val EXTRA_TARGET_USER_ID = "targetUserId"

        /**
         * targetUserId null opens the lists of the current user.
         */
        fun start(context: Context, tab: Int, targetUserId: String?) {
            context.startActivity(
                Intent(context, FollowsAndFansActivity::class.java)
                    .putExtra(EXTRA_TAB, tab)
                    .putExtra(EXTRA_TARGET_USER_ID, targetUserId)
            )
        }
    }
}
