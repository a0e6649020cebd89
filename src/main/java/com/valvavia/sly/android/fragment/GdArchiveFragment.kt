/*
 * Shows one of two archive lists for a game, chosen by the TAB_KEY argument: the player's own
 * archives or the trial archives. initView wires the matching adapter into the RecyclerView and
 * starts a fetch through HttpUtilV2, which is handed this fragment; results come back through
 * onMyArchivesLoaded or onOfficalArchivesLoaded. Picking a row, or confirming the initial-archive
 * dialog, stores an archive id in CacheMemoryStaticUtils under "archive_id_" plus the game id. It
 * then calls GameManager.startGame and finally onSelected, in that order on every path.
 */
package com.valvavia.sly.android.fragment

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.arialyy.aria.util.CommonUtil
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.bean.game.LastArchiveBean
import com.valvavia.sly.android.bean.game.OfficalBean
import com.valvavia.sly.android.common.GameManager
import com.valvavia.sly.android.databinding.FragmentRecyclerViewV3Binding
import com.valvavia.sly.android.dialog.CommonPopupV2
import com.valvavia.sly.android.http.HttpUtilV2
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.common.GlideImageLoader
import listener.OnViewClickListener
import java.util.Locale

class GdArchiveFragment : VbBaseFragment<FragmentRecyclerViewV3Binding>() {
    companion object {
        const val TAB_KEY = "tab_key"
        const val GAME_ID = "game_id"
        const val MY_ARCHIVE_TAB = "个人存档"
        const val TRIAL_ARCHIVE_TAB = "试玩存档"
        /**
         * Arguments should carry TAB_KEY set to MY_ARCHIVE_TAB or TRIAL_ARCHIVE_TAB, and GAME_ID
         * as a Long; any other tab value leaves the list unconfigured and fetches nothing.
         */
        fun createInstance(args: Bundle? = null): GdArchiveFragment {
            return GdArchiveFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * Copied from arguments in initView; until then it is null, so every GAME_ID lookup falls back
     * to 0.
     */
    private var args: Bundle? = null
    /**
     * Set by the host; invoked right after startGame in all three selection paths (my-archive row,
     * trial row, initial-archive confirmation).
     */
    var onSelected: (() -> Unit)? = null
    /**
     * Lazy, so initView only builds the adapter for its tab; a load callback for the other tab
     * would create that adapter on first use.
     */
    private val myAdapter by lazy {
        initMyArchiveAdapter()
    }
    private val officalAdapter by lazy {
        initOfficalArchiveAdapter()
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): FragmentRecyclerViewV3Binding {
        return FragmentRecyclerViewV3Binding.inflate(inflater, container, attachToRoot)
    }

    override fun initView() {
        args = arguments
        // Matches the exact tab strings; with no arguments or an unknown tab nothing is set up,
        // though refresh is still disabled below.
        when (args?.getString(TAB_KEY)) {
            MY_ARCHIVE_TAB -> {
                binding?.recyclerView?.run list@{
                    setHasFixedSize(true)
                    layoutManager = LinearLayoutManager(context)
                    myAdapter.run {
                        addChildClickViewIds(R.id.use_tv)
                        setOnItemChildClickListener { adapter, view, position ->
                            val gameId = args?.getLong(GAME_ID) ?: 0L
                            CacheMemoryStaticUtils.put(
                                "archive_id_$gameId",
                                getItem(position).archiveId
                            )
                            GameManager.getInstance().startGame(args?.getLong(GAME_ID) ?: 0L)
                            onSelected?.invoke()
                        }
                        // The footer's init button and the empty view's button both open the same
                        // confirmation, so the initial archive can be chosen whether or not any
                        // archives exist.
                        val footerView = LayoutInflater.from(this@list.context)
                            .inflate(R.layout.my_archive_footer_view, null)
                        footerView.findViewById<TextView>(R.id.init_archive_tv)
                            ?.setOnClickListener(object : OnViewClickListener() {
                                override fun onViewClick(view: View?) {
                                    showInitConfirmDialog()
                                }
                            })
                        setFooterView(footerView)
                        setEmptyView(
                            LayoutInflater.from(this@list.context).inflate(R.layout.empty_view_v5, null)
                                .run {
                                    findViewById<View>(R.id.empty_btn)
                                        ?.setOnClickListener(object : OnViewClickListener() {
                                            override fun onViewClick(view: View?) {
                                                showInitConfirmDialog()
                                            }
                                        })
                                    this
                                }
                        )
                        // Assigned last, so the footer and empty view are already on the adapter
                        // when the RecyclerView attaches it.
                        adapter = this
                    }
                }
                loadMyArchives()
            }

            TRIAL_ARCHIVE_TAB -> {
                binding?.recyclerView?.run list@{
                    setHasFixedSize(true)
                    layoutManager = LinearLayoutManager(context)
                    officalAdapter.run {
                        addChildClickViewIds(R.id.use_tv)
                        setOnItemChildClickListener { adapter, view, position ->
                            val gameId = args?.getLong(GAME_ID) ?: 0L
                            CacheMemoryStaticUtils.put(
                                "archive_id_$gameId",
                                getItem(position).archiveId
                            )
                            GameManager.getInstance().startGame(args?.getLong(GAME_ID) ?: 0L)
                            onSelected?.invoke()
                        }
                        val header = LayoutInflater.from(this@list.context)
                            .inflate(R.layout.offical_archive_header_view, null)
                        setHeaderView(header)
                        (this@list.context as? BaseActivity)
                            ?.createEmptyView(R.drawable.gd_archive_empty, "暂无存档")
                            ?.let { setEmptyView(it) }
                        adapter = this
                    }
                }
                loadOfficalArchives()
            }

            else -> {}
        }
        // Pull-to-refresh and load-more are both off, so each list is fetched once, from initView.
        binding?.refreshLayout?.apply {
            setEnableRefresh(false)
            setEnableLoadMore(false)
        }
    }

    private fun showInitConfirmDialog() {
        CommonPopupV2(
            requireContext(), "初始存档",
            "初始存档加载后，将不包含任何游戏进度，是否继续进入？",
            "取消",
            "使用存档"
        ).run {
            setOnMyClickListener(object : OnViewClickListener() {
                override fun onViewClick(view: View?) {
                    // Only the confirm button acts; any other click reported by the popup leaves
                    // the cache and game untouched.
                    if (view?.id == R.id.btn_ok) {
                        val gameId = args?.getLong(GAME_ID) ?: 0L
                        // "-1" selects the initial archive without any game progress
                        CacheMemoryStaticUtils.put(
                            "archive_id_$gameId",
                            "-1"
                        )
                        GameManager.getInstance().startGame(args?.getLong(GAME_ID) ?: 0L)
                        onSelected?.invoke()
                    }
                }
            })
            showPopup()
        }
    }

    private fun initMyArchiveAdapter(): BaseQuickAdapter<LastArchiveBean.UserArchive, BaseViewHolder> {
        return object :
            BaseQuickAdapter<LastArchiveBean.UserArchive, BaseViewHolder>(R.layout.item_my_archive_view) {

            override fun convert(holder: BaseViewHolder, item: LastArchiveBean.UserArchive) {
                holder.setText(R.id.time_tv, item.fileName)
                // Maps the numeric archive type to its label; unknown types get an empty label
                // instead of keeping text from a recycled row.
                when (item.type) {
                    1 -> {
                        holder.setText(R.id.type_tv, "自动存档")
                    }

                    2 -> {
                        holder.setText(R.id.type_tv, "手动存档")
                    }

                    3 -> {
                        holder.setText(R.id.type_tv, "临时存档")
                    }

                    4 -> {
                        holder.setText(R.id.type_tv, "共享存档")
                    }

                    else -> {
                        holder.setText(R.id.type_tv, "")
                    }
                }
                // Size goes through CommonUtil.formatFileSize as a Double, and is upper-cased with
                // Locale.ROOT so the casing of the unit does not depend on the device locale.
                holder.setText(
                    R.id.size_tv,
                    CommonUtil.formatFileSize(item.fileSize.toDouble()).uppercase(Locale.ROOT)
                )
            }
        }
    }

    private fun initOfficalArchiveAdapter(): BaseQuickAdapter<OfficalBean, BaseViewHolder> {
        return object :
            BaseQuickAdapter<OfficalBean, BaseViewHolder>(R.layout.item_offical_archive_view) {

            override fun convert(holder: BaseViewHolder, item: OfficalBean) {
                GlideImageLoader.getInstance()
                    .loadImage(context, item.image, holder.getView<ImageView>(R.id.game_logo_img))
                holder.setText(R.id.name_tv, item.name)
                // Content is parsed as HTML markup, so tags in it render as styling instead of
                // appearing as text.
                holder.setText(R.id.info_tv, Html.fromHtml(item.content))
            }
        }
    }

    private fun loadMyArchives() {
        val localGameId = args?.getLong(GAME_ID) ?: 0L
        // The fragment itself is passed so the response can be delivered to onMyArchivesLoaded.
        HttpUtilV2.fetchMyArchives(this, localGameId)
    }

    private fun loadOfficalArchives() {
        val localGameId = args?.getLong(GAME_ID) ?: 0L
        // Same pattern as loadMyArchives, with the result expected back through
        // onOfficalArchivesLoaded.
        HttpUtilV2.fetchOfficeArchives(this, localGameId)
    }

    /**
     * Only defers to the base class; no extra teardown happens here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun onMyArchivesLoaded(item: ResponseItem<List<LastArchiveBean.UserArchive>>?) {
        // setList replaces the whole list; a null response or null data clears it, which brings up
        // the empty view with its initial-archive button.
        myAdapter.setList(item?.data)
    }

    fun onOfficalArchivesLoaded(item: ResponseItem<List<OfficalBean>>?) {
        // Same replacement rule for the trial list; a null result shows the "暂无存档" empty view when
        // one was set.
        officalAdapter.setList(item?.data)
    }
}
