/*
 * Loads the first page of posts of the group whose id the groupId extra carries, in one GET, and
 * shows them through postAdapter; a tapped post with an id opens PostDetailActivity. The
 * response's data.rows array is parsed with Gson into PostItemBean; an absent or non-array rows
 * gives an empty list, and an empty list shows tv_empty_posts. Only page 1 is ever requested.
 */
package com.valvavia.sly.android.activity.community

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.HttpClient
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.reflect.TypeToken
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.bean.community.post.PostItemBean
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.JsonResultCallback
import com.valvavia.sly.android.util.ApiRequestUtil

/**
 * A community group: its posts, newest first. A tap opens the post.
 */
class CommunityGroupActivity : BaseActivity() {

    private val postAdapter = object : BaseQuickAdapter<PostItemBean, BaseViewHolder>(R.layout.item_community_post) {
        override fun convert(holder: BaseViewHolder, item: PostItemBean) {
            holder.setText(R.id.tv_post_title, item.title)
            holder.setText(R.id.tv_post_summary, item.summ)
            // A null or empty title hides the title view, leaving the summary alone in the row.
            holder.setGone(R.id.tv_post_title, item.title.isNullOrEmpty())
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_community_group
    }

    override fun initTitle() {
        initTitleBar(getString(R.string.main_community_group))
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.rv_posts).apply {
            layoutManager = LinearLayoutManager(this@CommunityGroupActivity)
            adapter = postAdapter
        }
        // A post with a null id does nothing on tap.
        postAdapter.setOnItemClickListener { _, _, position ->
            postAdapter.getItem(position).id?.let { PostDetailActivity.start(this, it) }
        }
    }

    override fun initData() {
        // A missing extra gives 0, sent as "0".
        val map = mutableMapOf(ApiEndpoints.GROUP_ID_KEY to intent.getLongExtra(EXTRA_GROUP_ID, 0L).toString())
        HttpClient.get(
            url = HttpUtil.buildUrlV2(ApiEndpoints.POST_LIST_PATH),
            param = ApiRequestUtil.addPagedParamsOrdered(map, true, 1, ApiEndpoints.COUNT_20),
            callback = JsonResultCallback(this, 0) { item ->
                val rows = item?.data?.get("rows")
                // Anything but a JSON array (absent, JSON null or an object) gives an empty list
                // instead of a parse attempt.
                val posts: List<PostItemBean> = if (rows != null && rows.isJsonArray) {
                    GsonUtils.getGson().fromJson(rows, object : TypeToken<List<PostItemBean>>() {}.type)
                } else {
                    emptyList()
                }
                // setList replaces the whole list rather than appending.
                postAdapter.setList(posts)
                // Set on each response, so the empty text shows or hides to match the list just
                // set.
                findViewById<View>(R.id.tv_empty_posts).visibility = if (posts.isEmpty()) View.VISIBLE else View.GONE
            }
        )
    }

    companion object {
        private const val EXTRA_GROUP_ID = "groupId"

        fun launch(context: Context, groupId: Long) {
            context.startActivity(Intent(context, CommunityGroupActivity::class.java).putExtra(EXTRA_GROUP_ID, groupId))
        }
    }
}
