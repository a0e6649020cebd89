package com.valvavia.sly.android.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.core.util.Consumer
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.CacheDoubleStaticUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.DetailPreview
import com.valvavia.sly.android.bean.GameDetailBean
import com.valvavia.sly.android.bean.GameLibraryBean
import com.valvavia.sly.android.bean.GameModBean
import com.valvavia.sly.android.bean.MarketGameInfoBean
import com.valvavia.sly.android.bean.RoomRelayListBean
import com.valvavia.sly.android.bean.SectionImageBean
import com.valvavia.sly.android.bean.Video
import com.valvavia.sly.android.bean.game.LastArchiveBean
import com.valvavia.sly.android.bean.society.MySocietyBean
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.databinding.ActivityGameDetailV3Binding
import com.valvavia.sly.android.dialog.CommonPopupV2
import com.valvavia.sly.android.dialog.GDMarketFloatPopup
import com.valvavia.sly.android.helper.ShortcutHelper
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.HttpUtilV2
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.EventTracker
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.valvavia.sly.android.view.player.VideoPlayer
import listener.OnMyClickListener

class GameDetailActivity : VbBaseActivity<ActivityGameDetailV3Binding>() {

    private var showFastIn = false
    private var tabIndex = 0
    var gameId: Long = 0
    private var gameState = 0
    var gameDetail: GameDetailBean? = null
    private var currentPage = 1
    private var society: MySocietyBean? = null
    private var currentTabIndex = -1
    private var lastArchive: LastArchiveBean? = null
    private var tabFragment1: Fragment? = null
    private var tabFragment2: Fragment? = null
    private var tabFragment3: Fragment? = null
    private var tabFragment4: Fragment? = null
    private var tabFragment5: Fragment? = null
    private var tabFragment6: Fragment? = null
    private var tabFragment7: Fragment? = null
    /**
     * The handler is bound to the main looper, so posted refreshes run on the UI thread.
     */
    val mHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    private var marketGameInfo: MarketGameInfoBean? = null
    private var marketFloatPopup: GDMarketFloatPopup? = null
    private val roomList = ArrayList<RoomRelayListBean.Rows>()
    val snapHelper = LinearSnapHelper()
    private val roomScrollRunnable = Runnable { scrollRoomList(this) }
    private val delayRunnable = Runnable { onDelayedTask(this) }
    private var relatedGames: List<GameLibraryBean.DataBean>? = null
    private var relatedPosition = 0
    private var contentOffset = 0
    private var titleHeight = 0

    // Receives a Pair of (mod bean, index) and refreshes the mod section
    private val mCallback: Consumer<Any> by lazy {
        Consumer<Any> { result ->
            val pair = result as? Pair<*, *>
            // A non-Pair result gives a null bean and index 0. A non-null first or second of
            // another type makes the cast throw.
            val bean = pair?.first as GameModBean?
            val index = pair?.second as Int? ?: 0
            updateModSection(bean, index)
        }
    }

    fun onMarketGameInfo(item: ResponseItem<MarketGameInfoBean>?) {
        if (item?.data != null) {
            this.marketGameInfo = item.data
            viewBinding?.ivMarketTitle?.visibility = View.VISIBLE
            // The delayed refresh is posted only when market data arrived, and it runs on the main
            // looper after 3000 ms. The market state is refreshed at once in both cases.
            mHandler.postDelayed({ refreshGame(this) }, 3000)
        }
        refreshMarketState()
    }

    fun onSocietyInfo(item: ResponseItem<MySocietyBean>?) {
        society = item?.data
        // The society is stored first so the status request sees it, even when it is null.
        requestGameStatus()
    }

    fun checkMarketGameInfo() {
        // Stale market info is cleared and the title hidden before any request. If the lookup does
        // not return "1", or no data comes back, the title stays hidden.
        marketGameInfo = null
        viewBinding?.ivMarketTitle?.visibility = View.GONE
        if (CacheDoubleStaticUtils.getString("XW_market_game_info", "0") == "1") {
            HttpUtilV2.fetchMarketGameInfo(gameId, this, 524288)
        }
    }

    companion object Launcher {
        const val TYPE_IMAGE = 1
        const val TYPE_VIDEO = 2
        const val TYPE_ROOM = 3
        const val TYPE_FOUR = 4
        const val TYPE_FIVE = 5
        const val TYPE_SIX = 6
        const val TYPE_SEVEN = 7
        const val TYPE_EIGHT = 8
        const val TAG = "GameDetailActivity"

        const val EXTRA_GAME_ID = "game_id"
        const val EXTRA_TAB_INDEX = "tab_index"
        const val EXTRA_OTHERS = "others"
        const val EXTRA_SHOW_FAST_IN = "show_fast_in"

        /**
         * These are single bits 17, 18 and 19, giving 131072, 262144 and 524288, so they can be
         * combined without overlap.
         */
        const val FLAG_SHORTCUT = 1 shl 17
        const val FLAG_MARKET = 1 shl 18
        const val FLAG_COLLECT = 1 shl 19

        fun start(activity: Activity, gameID : Long?, showFastIn: Boolean = false, bundle: Bundle? = null, tabIndex: Int = 0) {
            Intent(activity, GameDetailActivity::class.java).apply {
                putExtra(EXTRA_GAME_ID, gameID)
                putExtra(EXTRA_SHOW_FAST_IN, showFastIn)
                putExtra(EXTRA_TAB_INDEX, tabIndex)
                // The extra bundle is added only when one is passed in.
                bundle?.let { putExtra(EXTRA_OTHERS, it) }
                activity.startActivity(this)
            }
        }

        private fun createShortcutCallback(popup: CommonPopupV2, activity: GameDetailActivity): GlideImageLoader.OnImageLoadListener {
            return object : GlideImageLoader.OnImageLoadListener {
                override fun onLoaded(resource: Drawable?) {
                    val gameInfo = activity.gameDetail
                    // A null or empty name becomes an empty shortcut title.
                    val title = if (TextUtils.isEmpty(gameInfo?.name)) "" else gameInfo?.name
                    ShortcutHelper.addShortcut(activity, title, resource)
                    popup.dismiss()
                }
            }
        }

        fun onShortcutButtonClick(activity: GameDetailActivity, view: View) {
            val popup = CommonPopupV2(activity,"添加到手机桌面", "添加游戏图标到手机桌面，下次可快速进入游戏哦~", "取消", "立即添加")
            popup.setOnMyClickListener(object : OnMyClickListener {
                override fun onClick(view: View?) {
                    val id = view?.id
                    if (id == R.id.btn_ok) {
                        // The popup closes as soon as the icon load starts. The shortcut itself is
                        // added in the load callback.
                        GlideImageLoader.getInstance().loadImage(activity, activity.gameDetail?.logo,
                                createShortcutCallback(popup, activity), ShortcutHelper.getIconSize())
                        popup.dismiss()
                    }
                }
            })
            popup.showPopup()

        }

        fun onShareClick(activity: GameDetailActivity, v: View) {
            EventTracker.trackClick(activity, v, "游戏详情页", "分享", "")
            // Without a token the user is sent to login instead.
            if (TextUtils.isEmpty(SharedPreferenceUtil.token)) {
                activity.toLogin()
            } else {
                activity.refreshGameData()
            }

        }

        fun onCollectClick(activity: GameDetailActivity, v: View) {
            EventTracker.trackClick(activity, v, "游戏详情页", "收藏", activity.gameId.toString())
            if (TextUtils.isEmpty(SharedPreferenceUtil.token)) {
                activity.toLogin()
            } else {
                // A missing detail or a null collected flag is treated as not collected, so the
                // collect request is sent.
                if (activity.gameDetail?.collected == true){
                    HttpUtil.unCollectGame(activity, activity.gameDetail?.id.toString(),0)
                }else{
                    HttpUtil.collectGame(activity, activity.gameDetail?.id.toString(),0)
                }
            }
        }

        fun onRelatedItemClick(list: List<GameLibraryBean.DataBean>, activity: GameDetailActivity, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

            val id = list[position].id
            // Type 2 opens a page inside this activity. Any other type replaces this activity with
            // a new detail screen for that game.
            if (list[position].associated_type == 2) {
                val bundle = Bundle()
                bundle.putInt("associated_type",2)
                bundle.putLong("gameId",id)
                activity.openPage(1, bundle)
            } else {
                // The tab index is reset before this activity finishes and the new detail screen
                // starts.
                activity.currentTabIndex = -1
                start(activity, id)
                activity.finish()
            }
            EventTracker.trackClick(null, null, "游戏详情页", "相关推荐", activity.gameId.toString())

        }

        fun onSearchTagClick(activity: GameDetailActivity, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // Items that are not strings are ignored.
            val keyword = adapter.data[position] as? String ?: return
            IndexOperationSearchActivityV2.start(activity, null, keyword, null)
        }

        fun onContentItemClick(activity: GameDetailActivity, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            when(adapter.getItemViewType(position)) {
                TYPE_IMAGE -> {
                    val images = activity.getBannerUrls()
                    if (images != null) {
                        // The banner images are taken to be the last items of the adapter data, so
                        // the position is shifted into the image list. With 5 items and 3 images,
                        // position 4 maps to image 2.
                        AppUtil.previewImages(activity, view.findViewById<View>(R.id.item_img) as ImageView, position - adapter.data.size + images.size, images)
                    }
                } TYPE_VIDEO -> {
                val video = (adapter.data[position] as DetailPreview).pre as? Video
                video?.let { VideoPlayerActivity.start(activity, it.src, it.cover) }
            }
                TYPE_ROOM -> {
                    val room = (adapter.data[position] as DetailPreview).pre as? RoomRelayListBean.Rows
                    room?.let {
                        activity.openRoom2(it.ddRid, "2")
                        EventTracker.trackClick(ActivityUtils.getTopActivity(), null, "房间位置", "游戏详情页-启动游戏上方展示房间", it.ddRid)
                    }
                }
            }
        }

        /**
         * 处理当前的视频播放
         */
        fun playFirstVisibleVideo(activity: GameDetailActivity, rvContent: RecyclerView) {
            Log.i(activity.logTag, "lifecycle.currentState = ${activity.lifecycle.currentState}")
            // Playback starts only once the activity is at least STARTED, so a call made while it
            // is in the background plays nothing.
            if (!activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return
            val lm = rvContent.layoutManager as LinearLayoutManager
            GSYVideoManager.instance().setNeedMute(true)

            // Only the item at position 0 is checked. If it is not laid out, nothing plays.
            lm.findViewByPosition(0)?.let {
                GSYVideoType.setShowType(4)
                val player = it.findViewById<VideoPlayer>(R.id.video_player)
                // A player already in a playing state is left alone so it does not restart.
                if (player != null && !player.isInPlayingState) {
                    player.startPlayLogic()
                }
            }
        }

        fun onModClick(modBean: GameModBean?, activity: GameDetailActivity, v: View) {
            // The mod list opens only when there are more than 3 mods. A null total counts as 0.
            if ((modBean?.total ?: 0) > 3) {
                val bundle = Bundle()
                bundle.putString("title", activity.gameDetail?.name.toString())
                bundle.putLong("gameId", activity.gameId)
                CommonActivity.start(activity, "GameMod", bundle)
            }
        }

        fun onModExplanationClick(activity: GameDetailActivity, v: View) {
            val bundle = Bundle()
            bundle.putString("title", "MOD说明")
            CommonActivity.start(activity, "GameModExplanation", bundle)
        }

        fun onBannerClick(activity: GameDetailActivity, item: Any?, position: Int) {
            val itemBean = item as SectionImageBean.SectionBean
            // A null need_login counts as false, so the banner opens without a login check.
            val needLogin = itemBean.need_login == true
            val isLogin = !TextUtils.isEmpty(SharedPreferenceUtil.token)
            if (needLogin && !isLogin) {
                activity.toLogin()
            } else {
                EventTracker.trackClick(activity, activity.viewBinding?.rivMarketAd, "游戏详情页", "banner广告",activity.gameId.toString())
                // A null target_type is passed as 0.
                AppUtil.jumpToTarget(activity, itemBean.target_type?.toInt() ?: 0, itemBean.title, itemBean.target_value)
            }
        }
    }

    fun loadZonePage(page: Int) {
        // This does nothing until gameDetail is loaded, because the zone id comes from it.
        gameDetail?.let {
            val zoneId = it.zone_id
            this.currentPage = page
            HttpUtil.requestZoneList(this, zoneId)
        }
    }
}
