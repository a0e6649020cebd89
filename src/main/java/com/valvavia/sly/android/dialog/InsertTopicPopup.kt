/*
 * Shows a bottom popup where the user picks up to three topics from a paged list of hot topics and
 * then hands the picks back through a listener. The selected topics live in mAddedList, which
 * drives three things: the tag strip, the counter text, and the filter that hides already chosen
 * topics from each loaded page. Tapping a list row moves that topic into the tags and out of the
 * adapter. Tapping a tag moves it back to its old row. mAddedList should be filled before the
 * popup is created, because onCreate turns it into tags right away.
 */
package com.valvavia.sly.android.dialog

import android.content.Context
import android.view.View
import android.widget.Space
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.xpopup.core.BottomPopupView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.adapter.community.InsertTopicAdapter
import com.valvavia.sly.android.bean.community.post.TopicHotListBean
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.RequestListener
import com.valvavia.sly.android.util.ToastUtil
import com.valvavia.sly.android.view.tagview.Tag
import com.valvavia.sly.android.view.tagview.TopicTagListView
import listener.OnTopicConfirmListener

class InsertTopicPopup(context: Context) : BottomPopupView(context), View.OnClickListener,
    RequestListener {

    /**
     * Receives a copy of the selected topics when either the cancel or the confirm view is
     * clicked.
     */
    private var listener: OnTopicConfirmListener<List<TopicHotListBean.DataBean>>? = null

    private var adapter: InsertTopicAdapter? = null

    val TAG = InsertTopicPopup::class.simpleName

    /**
     * One-based page number. Page 1 builds a new adapter and later pages append to it.
     */
    private var page = 1

    private var pageSize = 20

    /**
     * Topics currently chosen, in the order they were picked. Their ids are matched against each
     * loaded page so that no topic appears twice.
     */
    var mAddedList: MutableList<TopicHotListBean.DataBean> = ArrayList()

    override fun onCreate() {
        super.onCreate()

        initRecyclerView()
        loadTopics()

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(this)

        findViewById<TopicTagListView>(R.id.topic_tag_list_view).setDeleteMode(true)
        findViewById<TopicTagListView>(R.id.topic_tag_list_view)
            .setOnTagClickListener { view, tag -> onTagClick(view, tag) }

        // Runs after the views are looked up, so tags for topics chosen beforehand show at once
        // together with the count.
        initAddedList()
    }

    fun initRecyclerView() {
        val find = findViewById<RecyclerView>(R.id.topic_list)
        find?.let {
            // Turns off view state saving for the list, so its state is not restored from a saved
            // instance.
            it.isSaveEnabled = false
            it.layoutManager = LinearLayoutManager(it.context)
        }
    }

    fun loadTopics() {
        // Passes this popup as the request listener. Only page and pageSize change between calls.
        HttpUtil.getTopicHotList(this, page, pageSize, null, 0, 0)
    }

    fun setOnMyClickListener(onClickListener: OnTopicConfirmListener<List<TopicHotListBean.DataBean>>) {
        this.listener = onClickListener
    }

    /**
     * Cancel and confirm both end up here, and v tells the listener which one was tapped. Any
     * later change to mAddedList does not alter the list handed over.
     */
    override fun onClick(v: View?) {
        listener?.let {
            val list =
                ArrayList<TopicHotListBean.DataBean>().apply {
                    for (dataBean in mAddedList) {
                        add(dataBean)
                    }
                }
            it.onConfirm(v, list)
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_insert_topic
    }

    /**
     * Does nothing when the response or its inner list is null.
     */
    fun showTopics(responseItem: ResponseItem<TopicHotListBean>?) {
        if (responseItem?.data != null) {
            val data = responseItem.data?.data

            if (data != null) {
                // Leave out topics that have already been added
                if (mAddedList.isNotEmpty()) {
                    val list = ArrayList<TopicHotListBean.DataBean>()
                    for (dataBean in data) {
                        for (dataBean1 in mAddedList) {
                            if (dataBean.id == dataBean1.id) {
                                list.add(dataBean)
                            }
                        }
                    }
                    // Changes the response list in place. For example, a page with ids 5, 7, 9 and
                    // an added topic with id 7 leaves 5 and 9 to show.
                    data.removeAll(list)
                }

                if (page == 1) {
                    adapter =
                        InsertTopicAdapter(R.layout.item_insert_topic_v2, data).apply {
                            // The load-more callback captures this page-1 response, so every later
                            // end check uses its total.
                            loadMoreModule?.setOnLoadMoreListener { onLoadMore(responseItem) }
                        }

                    adapter?.setOnItemClickListener { adapter, view, position ->
                        onItemClick(adapter, view, position)
                    }

                    // The cast assumes the popup was built with a BaseActivity context, and the
                    // same holds for the footer.
                    adapter?.setEmptyView(
                        (context as BaseActivity).createEmptyView(
                            R.mipmap.gd_comment_empty,
                            "暂无话题"
                        )
                    )

                    adapter?.addFooterView(Space(context as BaseActivity).apply {
                        minimumHeight = SizeUtils.dp2px(20.0f)
                    })

                    findViewById<RecyclerView>(R.id.topic_list).adapter = adapter
                } else {
                    adapter?.run {
                        addData(data)
                    }

                    // Lets the adapter start the next load-more once the appended rows are in
                    // place.
                    adapter?.run { loadMoreModule?.loadMoreComplete() }
                }
            }
        }
    }

    private fun onLoadMore(response: ResponseItem<TopicHotListBean>?) {
        // Listed and added topics together reaching the total, or every page having been
        // requested, means nothing is left to load
        val dataSize = if (adapter?.data != null) {
            // Chosen topics were taken out of the adapter, so they are counted back in to compare
            // against the server total.
            adapter?.data?.size!! + mAddedList.size
        } else mAddedList.size

        if (response?.data != null && (dataSize == response.data?.total ||
                page * pageSize >= (response.data?.total ?: 0))) {
            adapter?.run { loadMoreModule?.loadMoreEnd(true) }
        } else {
            page++
            loadTopics()
        }
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The limit of three is checked against the tags on screen, not against mAddedList.
        if (findViewById<TopicTagListView>(R.id.topic_tag_list_view).tags.size >= 3) {
            ToastUtil.show("最多只能插入3个话题!")
        } else {
            this.adapter?.let {
                val tag = Tag().apply {
                    // Tag ids are Int, so the Long topic id is narrowed here and again in
                    // onTagClick and initAddedList.
                    id = it.getItem(position).getId().toInt()
                    setTitle(it.getItem(position).getName())
                }
                findViewById<TopicTagListView>(R.id.topic_tag_list_view)?.addTag(tag)
                // Remembers the row index before removal so that onTagClick can put the topic back
                // there.
                it.getItem(position).lastPosition = position
                it.getItem(position).check = true
                if (!mAddedList.contains(it.getItem(position))) {
                    mAddedList.add(it.getItem(position))
                }
                // Removing the row keeps the same topic from being picked twice.
                it.data.removeAt(position)
                it.notifyItemRemoved(position)
                updateTopicCount()
            }

            findViewById<TopicTagListView>(R.id.topic_tag_list_view).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_unselect_hint).visibility = View.GONE
        }
    }

    private fun onTagClick(v: View?, tag: Tag?) {
        // The matching index is stored and removed after the loop, because removing from
        // mAddedList while iterating it would throw.
        var select = false
        var selectPosition = -1
        adapter?.let {
            var i = 0
            for (dataBean in mAddedList) {
                // Put the removed topic back where it was in the list
                if (dataBean.getId() == tag!!.id.toLong()) {
                    select = true
                    selectPosition = i
                    // If the list has shrunk since then, the topic is appended instead. For
                    // example, lastPosition 4 with only 3 rows puts it at index 3.
                    if (dataBean.lastPosition < it.data.size) {
                        it.data.add(dataBean.lastPosition, dataBean)
                        it.notifyItemInserted(dataBean.lastPosition)
                    } else {
                        it.data.add(dataBean)
                        it.notifyItemInserted(it.data.size - 1)
                    }
                    // Resets the saved position and check flag so that a later pick starts fresh.
                    dataBean.lastPosition = 0
                    dataBean.check = false
                }
                i++
            }
            if (select) {
                mAddedList.removeAt(selectPosition)
                updateTopicCount()
            }
        }
        // The tag is removed even when no adapter exists yet. The hint returns only once no topic
        // is left.
        findViewById<TopicTagListView>(R.id.topic_tag_list_view).removeTag(tag)
        if (mAddedList.isEmpty()) {
            findViewById<TextView>(R.id.tv_unselect_hint).visibility = View.VISIBLE
            findViewById<TopicTagListView>(R.id.topic_tag_list_view).visibility = View.GONE
        }
    }

    /**
     * Builds one tag per preselected topic and shows the strip only when there is at least one.
     */
    fun initAddedList() {
        if (mAddedList.isNotEmpty()) {
            LogUtils.d("$TAG -> initAddList")
            val list = ArrayList<Tag>()
            for (dataBean in mAddedList) {
                val tag = Tag().apply {
                    id = dataBean.getId().toInt()
                    setTitle(dataBean.getName())
                }
                list.add(tag)
            }
            findViewById<TopicTagListView>(R.id.topic_tag_list_view)?.addTags(list)
            findViewById<TopicTagListView>(R.id.topic_tag_list_view).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_unselect_hint).visibility = View.GONE
            updateTopicCount()
        }
    }

    fun updateTopicCount() {
        // Shows the number chosen against the fixed maximum of three.
        findViewById<TextView>(R.id.tv_topic_count)?.text = "已添加话题（${mAddedList.size}/3）"
    }

}
