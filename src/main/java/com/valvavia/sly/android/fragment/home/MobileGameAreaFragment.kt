/*
 * Fills three blocks: a link to the installed games, a horizontal list of recently played mobile
 * games, and a vertical list of recommended ones for the selected tab. refresh requests the recent
 * plays (skipped without a token) and the games, and refreshTabs changes selectedType and reloads
 * the games. The game button calls requestPackage, which records hybridBean, fetches the package
 * and then either offers to launch an installed game or hands off to RequestPackageInfoSuccess.
 * Aria callbacks, registered for the fragment's whole life, keep progress by game id and repaint
 * that game's button.
 */
package com.valvavia.sly.android.fragment.home

import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseView
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.task.DownloadTask
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.SlyActivity
import com.valvavia.sly.android.adapter.StBaseAdapter
import com.valvavia.sly.android.bean.GamePackageInfo
import com.valvavia.sly.android.bean.RecentPlayBean
import com.valvavia.sly.android.bean.RecommendHybridBean
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.dialog.CommonPopupV2
import com.valvavia.sly.android.fragment.BaseFragment
import com.valvavia.sly.android.helper.GamePackageHelper
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.ResponseCallback
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.valvavia.sly.android.view.homerecommend.HomeRequest

/**
 * 手游专区 (the mobile-game zone of the home page): the way to the games installed from the app,
 * the mobile games the user played last, then the hot or the new mobile games by tab. A game's button downloads it (Aria; the progress shows on
 * the button), installs the downloaded apk, or opens the installed game.
 */
class MobileGameAreaFragment : BaseFragment() {

    /**
     * One spacing unit of the lists, in pixels.
     */
    val itemSpacing: Int by lazy { SizeUtils.dp2px(1f) }

    /**
     * The game whose package is being fetched, downloaded or launched.
     */
    var hybridBean: RecommendHybridBean.HybridsBean? = null

    private val tabSelectedListener = TabSelectedListener(this)
    /**
     * The type sent with the games request. It starts at hot and changes only through refreshTabs.
     */
    private var selectedType = TYPE_HOT

    /**
     * Download progress by game id, while the download runs.
     */
    private val progress = mutableMapOf<Long, Int>()

    /**
     * Shows the logo and name; the info line is hidden for recent plays.
     */
    private val recentAdapter = object : StBaseAdapter<RecentPlayBean.DataBean, BaseViewHolder>(R.layout.item_home_card_entry, null) {
        override fun convert(holder: BaseViewHolder, item: RecentPlayBean.DataBean) {
            holder.getViewOrNull<ImageView>(R.id.entry_image)?.let {
                GlideImageLoader.getInstance().loadImage(context, item.logo, it, placeholder = R.drawable.ic_game_card_placeholder)
            }
            holder.getViewOrNull<TextView>(R.id.entry_name)?.text = item.name
            holder.getViewOrNull<View>(R.id.entry_info)?.visibility = View.GONE
        }
    }

    private val gameAdapter = object : BaseQuickAdapter<RecommendHybridBean.HybridsBean, BaseViewHolder>(R.layout.item_mobile_game) {
        override fun convert(holder: BaseViewHolder, item: RecommendHybridBean.HybridsBean) {
            holder.getViewOrNull<ImageView>(R.id.entry_image)?.let {
                GlideImageLoader.getInstance().loadImage(context, item.logo, it, placeholder = R.drawable.ic_game_card_placeholder)
            }
            holder.getViewOrNull<TextView>(R.id.entry_name)?.text = item.name
            holder.getViewOrNull<TextView>(R.id.entry_info)?.text = item.info
            // While a download of this game runs, the button shows its percent, so 45 shows "45%".
            // Otherwise it shows the get label.
            holder.getViewOrNull<TextView>(R.id.mobile_game_btn)?.text = progress[item.id]?.let { "$it%" }
                ?: getString(R.string.home_mobile_game_get)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mobile_game_area
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate and removed in onDestroy, so download callbacks arrive for the
        // fragment's whole life, even while its view is gone.
        Aria.download(this).register()
    }

    override fun onDestroy() {
        Aria.download(this).unRegister()
        super.onDestroy()
    }

    override fun initViews() {
        val root = view ?: return
        root.findViewById<RecyclerView>(R.id.recent_play_list).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            addItemDecoration(HItemDecoration2(this@MobileGameAreaFragment))
            adapter = recentAdapter
        }
        root.findViewById<RecyclerView>(R.id.mobile_game_list).apply {
            layoutManager = LinearLayoutManager(context)
            // The list does not scroll by itself, so it moves with the outer scrolling page.
            isNestedScrollingEnabled = false
            addItemDecoration(VItemDecoration(this@MobileGameAreaFragment))
            adapter = gameAdapter
        }
        root.findViewById<TabLayout>(R.id.mobile_game_tabs).let {
            // Each tab's tag holds the type it requests, and refreshTabs reads it back.
            it.addTab(it.newTab().setText(R.string.home_game_rank_hot).setTag(TYPE_HOT))
            it.addTab(it.newTab().setText(R.string.home_game_rank_new).setTag(TYPE_NEW))
            // The listener gets the tab strip before it is attached to it.
            tabSelectedListener.tabLayout = it
            it.addOnTabSelectedListener(tabSelectedListener)
        }
    }

    override fun initListeners() {
        view?.findViewById<View>(R.id.mine_game_install)?.let { it.setOnClickListener(GameInstallClickListener(it)) }
        recentAdapter.setOnItemClickListener(RecentPlayItemClickListener(this))
        gameAdapter.setOnItemClickListener { _, _, position ->
            val game = gameAdapter.getItemOrNull(position) ?: return@setOnItemClickListener
            (activity as? SlyActivity)?.jumpTo(1, Bundle().apply {
                putInt("associated_type", game.associated_type)
                putLong("gameId", game.id)
            })
        }
        gameAdapter.addChildClickViewIds(R.id.mobile_game_btn)
        gameAdapter.setOnItemChildClickListener { _, _, position ->
            gameAdapter.getItemOrNull(position)?.let { requestPackage(it) }
        }
    }

    override fun initData() {
        refresh()
    }

    fun refresh() {
        requestRecentPlays()
        requestGames()
    }

    /**
     * A tab was picked (or picked again): its title turns bold and its games load.
     */
    fun refreshTabs(tabLayout: TabLayout?) {
        tabLayout ?: return
        for (index in 0 until tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(index) ?: continue
            (tab.view.getChildAt(1) as? TextView)?.typeface =
                if (tab.isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
        // A missing tab, or a tag that is not an Int, falls back to hot.
        selectedType = tabLayout.getTabAt(tabLayout.selectedTabPosition)?.tag as? Int ?: TYPE_HOT
        requestGames()
    }

    private fun requestRecentPlays() {
        // Without a token there are no recent plays to ask for, so the block is hidden and no
        // request is made.
        if (TextUtils.isEmpty(SharedPreferenceUtil.token)) {
            view?.findViewById<View>(R.id.recent_play_group)?.visibility = View.GONE
            return
        }
        HomeRequest.getPage(
            ApiEndpoints.GAMES_PLAYED_PATH, mapOf("associated_type" to MOBILE_GAME.toString()), 1, RECENT_PAGE_SIZE,
            object : ResponseCallback<ResponseItem<RecentPlayBean>>(this, REQUEST_RECENT_PLAY) {
                override fun onSuccess(item: ResponseItem<RecentPlayBean>?, target: BaseView?) {
                    recentAdapter.setList(item?.data?.data)
                    // The block shows only when the reply has games.
                    view?.findViewById<View>(R.id.recent_play_group)?.visibility =
                        if (item?.data?.data.isNullOrEmpty()) View.GONE else View.VISIBLE
                }
            })
    }

    private fun requestGames() {
        HomeRequest.get(
            ApiEndpoints.WEB_GAME_RECOMMEND_LIST_PATH,
            mapOf("associated_type" to MOBILE_GAME.toString(), "type" to selectedType.toString()),
            object : ResponseCallback<ResponseItem<List<RecommendHybridBean>>>(this, REQUEST_GAMES) {
                override fun onSuccess(item: ResponseItem<List<RecommendHybridBean>>?, target: BaseView?) {
                    // The reply holds groups, and their hybrids are joined in order into one list.
                    // A group without hybrids adds nothing.
                    gameAdapter.setList(item?.data?.flatMap { it.hybrids.orEmpty() })
                }
            })
    }

    /**
     * Fetches the game's package: an installed game is offered to open, another one to download.
     */
    private fun requestPackage(game: RecommendHybridBean.HybridsBean) {
        // Recorded before the request, so it holds the last game whose button was tapped, even if
        // its reply never comes.
        hybridBean = game
        HomeRequest.get(
            ApiEndpoints.WEB_GAME_PACKAGE_LIST_PATH, mapOf("game_id" to game.id.toString()),
            object : ResponseCallback<ResponseItem<List<GamePackageInfo>>>(this, REQUEST_PACKAGE) {
                override fun onSuccess(item: ResponseItem<List<GamePackageInfo>>?, target: BaseView?) {
                    // Only the first package is used; an empty reply does nothing.
                    item?.data?.firstOrNull()?.let { onPackageLoaded(it) }
                }
            })
    }

    private fun onPackageLoaded(info: GamePackageInfo) {
        // Without an activity no dialog can be shown, so the reply is dropped.
        val activity = activity ?: return
        if (GamePackageHelper.isInstalled(info.pkgName)) {
            // An installed package gets a confirm dialog, whose buttons go to ConfirmClickListener
            // with the package info.
            CommonPopupV2(
                activity,
                getString(R.string.home_install_title),
                getString(R.string.home_launch_content),
                getString(R.string.home_install_cancel),
                getString(R.string.home_launch_confirm)
            ).setOnMyClickListener(ConfirmClickListener(info, this)).showPopup()
        } else {
            // Otherwise RequestPackageInfoSuccess takes over with the package info.
            RequestPackageInfoSuccess(activity, this, info).invoke()
        }
    }

    private fun updateProgress(task: DownloadTask, percent: Int?) {
        // A task whose entity maps to no game id is ignored.
        val gameId = GamePackageHelper.getGameInfo(task.downloadEntity)?.gameId ?: return
        if (percent == null) {
            // null clears the entry, so the button goes back to its get label.
            progress.remove(gameId)
        } else {
            progress[gameId] = percent
        }
        val index = gameAdapter.data.indexOfFirst { it.id == gameId }
        if (index >= 0) {
            // Adapter positions count the header views, so the data index is shifted by
            // headerLayoutCount. A game that is not in the current tab's list only has its
            // progress recorded.
            gameAdapter.notifyItemChanged(index + gameAdapter.headerLayoutCount)
        }
    }

    fun onWait(task: DownloadTask) {
        // A waiting task shows 0%.
        updateProgress(task, 0)
    }

    fun onPre(task: DownloadTask) {
        updateProgress(task, task.percent)
    }

    fun onTaskRunning(task: DownloadTask) {
        updateProgress(task, task.percent)
    }

    fun onTaskResume(task: DownloadTask) {
        updateProgress(task, task.percent)
    }

    /**
     * Stop, cancel and fail all drop the percent, which puts the get label back on the button.
     */
    fun onTaskStop(task: DownloadTask) {
        updateProgress(task, null)
    }

    fun onTaskCancel(task: DownloadTask) {
        updateProgress(task, null)
    }

    fun onTaskFail(task: DownloadTask, e: Exception?) {
        updateProgress(task, null)
    }

    /**
     * The apk is in: it goes to the system installer.
     */
    fun onTaskComplete(task: DownloadTask) {
        // The percent is cleared before the apk is handed to the installer, so the button shows
        // its label again.
        updateProgress(task, null)
        AppUtils.installApp(task.filePath)
    }

    companion object {
        private const val MOBILE_GAME = 3
        private const val TYPE_HOT = 1
        private const val TYPE_NEW = 2
        private const val RECENT_PAGE_SIZE = 10
        private const val REQUEST_RECENT_PLAY = 0x0601
        private const val REQUEST_GAMES = 0x0602
        private const val REQUEST_PACKAGE = 0x0603

        fun newInstance(): MobileGameAreaFragment {
            return MobileGameAreaFragment()
        }
    }
}
