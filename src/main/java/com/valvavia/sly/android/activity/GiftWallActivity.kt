/*
 * Shows a user's gift items as a paged, three-column grid. The user id comes from the launching
 * intent and may be null. initData reads the id and requests page one, and the adapter's load-more
 * listener requests each later page through the same loadGifts call. onGiftsLoaded handles each
 * fetched page: it replaces or extends the list, then either ends loading or advances the page
 * counter. That counter is the only paging state, and both paths share it.
 */
package com.valvavia.sly.android.activity

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.GiftWallBean
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.databinding.ActivityRecyclerViewBinding
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.view.SpacingDecoration

class GiftWallActivity : VbBaseActivity<ActivityRecyclerViewBinding>() {
    companion object {
        const val TARGET_USER_ID_KEY = "TARGET_USER_ID"
        fun start(context: Context, targetUserId: String? = null) {
            val intent = Intent(context, GiftWallActivity::class.java)
            intent.putExtra(TARGET_USER_ID_KEY, targetUserId)
            context.startActivity(intent)
        }
    }

    private var targetUserId: String? = null
    /**
     * The adapter is created lazily, so the load-more listener and the RecyclerView share one
     * instance.
     */
    private val adapter by lazy { createAdapter() }
    /**
     * Next page to request, starting at 1. Only onGiftsLoaded advances it, and only while more
     * data remains.
     */
    private var page = 1

    override fun initData() {
        targetUserId = intent.getStringExtra(TARGET_USER_ID_KEY)
        loadGifts()
    }

    override fun initView() {
        viewBinding.headerBarView.setTitle("礼物墙")
        viewBinding.recyclerView.apply {
            layoutManager = GridLayoutManager(context, 3)
            addItemDecoration(SpacingDecoration(SizeUtils.dp2px(14F), SizeUtils.dp2px(21F)))
            this@GiftWallActivity.adapter.loadMoreModule.setOnLoadMoreListener { loadGifts() }
            this.adapter = this@GiftWallActivity.adapter
        }
    }

    override fun bindListener() {
        viewBinding.headerBarView.setOnBackClick {
            onBackPressed()
        }
    }

    private fun createAdapter(): BaseQuickAdapter<GiftWallBean.GiftWallItem, BaseViewHolder> {
        return object : BaseQuickAdapter<GiftWallBean.GiftWallItem, BaseViewHolder>(R.layout.item_gift_wall_new),
            LoadMoreModule {
            override fun convert(holder: BaseViewHolder, item: GiftWallBean.GiftWallItem) {
                GlideImageLoader.getInstance()
                    .loadImage(context, item.gift_image, holder.getView<android.widget.ImageView>(R.id.iv_image), 0)
                holder.setText(R.id.tv_name, item.gift_name)
                holder.setText(R.id.tv_count, "${item.total}")
            }
        }
    }

    fun loadGifts() {
        // Always asks for 20 items per page.
        HttpUtil.fetchGiftWall(this, targetUserId, page, 20)
    }

    fun onGiftsLoaded(item: ResponseItem<GiftWallBean?>?) {
        if (page == 1) {
            // The first page replaces whatever the list holds, even when the response carries no
            // items.
            adapter.setList(item?.data?.data)
        } else {
            if (!item?.data?.data.isNullOrEmpty()) {
                // Later pages append only non-empty results; the non-null assertions rely on the
                // check just above.
                adapter.addData(item!!.data!!.data!!)
            }
        }
        // All items are loaded once the adapter holds the reported total
        val noMoreData = item?.data?.total == adapter.data.size
        if (noMoreData) {
            // The true argument asks the load-more module to hide its end view.
            adapter.loadMoreModule.loadMoreEnd(true)
        } else {
            adapter.loadMoreModule.loadMoreComplete()
            page++
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup): ActivityRecyclerViewBinding {
        return ActivityRecyclerViewBinding.inflate(inflater, container, true)
    }
}
