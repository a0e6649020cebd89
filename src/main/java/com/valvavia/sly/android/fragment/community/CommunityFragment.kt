/*
 * Pages through posts inside a SmartRefreshLayout: initData loads page 1, pull-down reloads page 1
 * and pull-up asks for the page after page. loadPosts reads the reply's data as JSON, turns its
 * rows array into post beans and hands them to onPostsLoaded. onPostsLoaded replaces or appends
 * rows, closes the refresh or load-more spinner and shows the empty label when no post is listed.
 * error closes both spinners as failed before the base handling.
 */
package com.valvavia.sly.android.fragment.community

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.HttpClient
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.blankj.utilcode.util.GsonUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.community.PostDetailActivity
import com.valvavia.sly.android.bean.community.post.PostItemBean
import com.valvavia.sly.android.fragment.BaseFragment
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.JsonResultCallback
import com.valvavia.sly.android.util.ApiRequestUtil

/**
 * The community tab: the latest posts, a page at a time (pull down reloads, pull up loads the next
 * page). A tap opens the post.
 */
class CommunityFragment : BaseFragment() {

    private val postAdapter = PostAdapter()
    /**
     * Last page that loaded. It is set only when a reply arrives while the view exists.
     */
    private var page = 1

    override fun getLayoutId(): Int {
        return R.layout.fragment_community
    }

    override fun initViews() {
        requireView().findViewById<RecyclerView>(R.id.rv_posts).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = postAdapter
        }
        postAdapter.setOnItemClickListener { _, _, position ->
            val postId = postAdapter.getItem(position).id ?: return@setOnItemClickListener
            activity?.let { PostDetailActivity.start(it, postId) }
        }
        refreshLayout()?.apply {
            setOnRefreshListener { refreshCommunity() }
            setOnLoadMoreListener { loadPosts(page + 1) }
        }
    }

    override fun initData() {
        loadPosts(1)
    }

    fun refresh() {
        refreshCommunity()
    }

    /**
     * Loads the first page again (after a post was published or a group followed, say).
     */
    fun refreshCommunity() {
        // Called from outside too. Before the view exists, or after it is gone, there is nothing
        // to reload into.
        if (view == null) return
        loadPosts(1)
    }

    private fun loadPosts(pageIndex: Int) {
        HttpClient.get(
            url = HttpUtil.buildUrlV2(ApiEndpoints.POST_LIST_PATH),
            param = ApiRequestUtil.addPagedParamsOrdered(hashMapOf(), true, pageIndex, ApiEndpoints.COUNT_20),
            callback = JsonResultCallback(this, REQUEST_POSTS) { item ->
                val rows: JsonElement? = item?.data?.get("rows")
                // If rows is missing or not a JSON array, the page is read as empty.
                val posts: List<PostItemBean> = if (rows != null && rows.isJsonArray) {
                    GsonUtils.getGson().fromJson(rows, object : TypeToken<List<PostItemBean>>() {}.type)
                } else {
                    emptyList()
                }
                onPostsLoaded(pageIndex, posts)
            }
        )
    }

    private fun onPostsLoaded(pageIndex: Int, posts: List<PostItemBean>) {
        // A reply that arrives after the view is gone is dropped, and page stays as it was.
        val root = view ?: return
        page = pageIndex
        if (pageIndex == 1) postAdapter.setList(posts) else postAdapter.addData(posts)
        refreshLayout()?.apply {
            finishRefresh()
            // A page shorter than COUNT_20 marks no more data, so pull-up stops asking. For
            // example, 20 posts keep it open and 7 close it.
            finishLoadMore(0, true, posts.size < ApiEndpoints.COUNT_20)
        }
        // Checks the whole adapter, not the last page, so an empty later page leaves the posts
        // already shown.
        root.findViewById<View>(R.id.tv_empty_posts).visibility =
            if (postAdapter.data.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun error(e: Throwable?, requestCode: Int) {
        refreshLayout()?.apply {
            // Both spinners are closed as failed, since every post load uses the same request
            // code. page stays, so pull-up retries the same page.
            finishRefresh(false)
            finishLoadMore(false)
        }
        super.error(e, requestCode)
    }

    private fun refreshLayout(): SmartRefreshLayout? {
        return view?.findViewById(R.id.refresh_layout)
    }

    private class PostAdapter : BaseQuickAdapter<PostItemBean, BaseViewHolder>(R.layout.item_community_post) {
        override fun convert(holder: BaseViewHolder, item: PostItemBean) {
            holder.setText(R.id.tv_post_title, item.title)
            holder.setText(R.id.tv_post_summary, item.summ)
            // A post without a title hides the title view; the summary is always set.
            holder.setGone(R.id.tv_post_title, item.title.isNullOrEmpty())
        }
    }

    companion object {
        private const val REQUEST_POSTS = 0x3001

        fun newInstance(): CommunityFragment {
            return CommunityFragment().apply { arguments = Bundle() }
        }
    }
}
