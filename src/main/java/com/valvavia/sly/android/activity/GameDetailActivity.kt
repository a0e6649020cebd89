/*
 * Shows one game's detail page and keeps its start, reserve and maintenance buttons in step with
 * the game's status and the user's queue or online session. readIntentExtras sets gameId and calls
 * loadGameInfo, which requests the detail, shows the loading state and asks for relay rooms. The
 * network answers come back to public callbacks such as onGameDetailLoaded, updateRelayRows,
 * bindLastArchive, updatePlayTime and handleGameResponse, each of which redraws part of the page.
 * Button text comes from GameFloatBallManager's float bean together with the detail's status,
 * start_status and member_type. The companion object holds click handlers and delayed tasks that
 * take the activity as an argument, and event-bus messages aimed at this class trigger partial
 * refreshes.
 */
package com.valvavia.sly.android.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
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
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat
import com.valvavia.sly.android.adapter.GameLibraryAdapter
import com.valvavia.sly.android.bean.ReserveStatusBean
import com.valvavia.sly.android.common.GameFloatBallManager
import com.valvavia.sly.android.fragment.GameDetailReserveFragment
import java.math.BigDecimal
import com.blankj.utilcode.util.LogUtils
import com.valvavia.sly.android.bean.Category
import com.valvavia.sly.android.bean.UserGamePlayTimeBean
import com.valvavia.sly.android.common.GameManager
import com.valvavia.sly.android.dialog.GameOtherVersionsPopup
import com.valvavia.sly.android.event.RefreshStartGameButtonEvent
import com.valvavia.sly.android.fragment.game.GameModFragment
import org.greenrobot.eventbus.EventBus
import listener.OnTopicConfirmListener
import android.annotation.SuppressLint
import android.graphics.Color
import android.text.format.DateUtils
import com.blankj.utilcode.util.SizeUtils
import com.valvavia.sly.android.adapter.GameDetailCommentCenterAdapter
import com.valvavia.sly.android.bean.comment.GameCommentListBean.CommentBean
import com.valvavia.sly.android.fragment.GameDetailCommentFragment
import listener.OnCommentClickListener
import com.lxj.xpopup.XPopup
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import androidx.core.content.ContextCompat
import androidx.palette.graphics.Palette
import com.blankj.utilcode.util.ImageUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.valvavia.sly.android.adapter.GameDetailPreviewAdapter
import com.valvavia.sly.android.event.GameStatusEvent
import com.valvavia.sly.android.util.ToastUtil
import com.bumptech.glide.request.target.Target
import org.json.JSONObject
import android.graphics.Rect
import android.os.Build
import android.text.Html
import android.text.Spanned
import androidx.core.view.OneShotPreDrawListener
import com.blankj.utilcode.util.SpanUtils
import com.valvavia.sly.android.adapter.TagAdapter
import com.valvavia.sly.android.bean.comment.GameCommentListBean
import com.valvavia.sly.android.db.AccountDBHelper
import com.valvavia.sly.android.dialog.SimpleAttachPopup
import listener.OnViewClickListener
import android.widget.TextView
import androidx.core.view.children
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.valvavia.sly.android.activity.room.RoomDetailActivityV2
import com.valvavia.sly.android.activity.society.SocietyMainActivity
import com.valvavia.sly.android.event.GameSelectSubEvent
import com.valvavia.sly.android.event.LaunchGameEvent
import com.valvavia.sly.android.event.LoginSuccessEvent
import com.valvavia.sly.android.event.MessageEvent
import com.valvavia.sly.android.event.RefreshCommentFragmentEvent
import com.valvavia.sly.android.event.RefreshGDRecommendGameEvent
import com.valvavia.sly.android.event.RoomRelayRefreshEvent
import com.valvavia.sly.android.event.SwitchGameEvent
import com.valvavia.sly.android.event.CommentTestDeleteEvent
import com.valvavia.sly.android.event.DiscussDeleteEvent
import com.valvavia.sly.android.util.ShareUtil
import com.umeng.socialize.UMShareAPI
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import com.blankj.utilcode.util.ScreenUtils
import com.valvavia.sly.android.adapter.room.RoomAdsBannerAdapter
import com.valvavia.sly.android.bean.community.group.CommunityGroup
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import com.valvavia.sly.android.dialog.GameChangelogPopup
import com.valvavia.sly.android.dialog.GdArchivePopup
import com.valvavia.sly.android.dialog.UploadGameUserPopup
import android.view.LayoutInflater
import android.view.ViewGroup
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import com.lxj.xpopup.core.CenterPopupView
import base.HttpClient
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.GameResponseCallback
import com.valvavia.sly.android.util.ApiRequestUtil

/**
 * 游戏详情页面
 * 
 * 显示游戏详细信息、版本列表、评论等
 * 使用ViewBinding
 * 
 * Game detail screen. Several buttons forward their clicks to rlStartGame, so the start-game logic
 * is only in onEnterButtonClick.
 */
class GameDetailActivity : VbBaseActivity<ActivityGameDetailV3Binding>() {

    /**
     * Set from the show_fast_in extra. When true, the next detail load redraws the start buttons
     * and shows this game's fast queue 100 ms later, then clears it.
     */
    private var showFastIn = false
    // A link's game_start flag starts the game once, when the page's first detail has arrived.
    private var linkStartPending = true
    private var tabIndex = 0
    /**
     * Keys every request and every GameFloatBallManager comparison on this page. It is 0 when the
     * intent has no game_id, and only readIntentExtras and updateGame change it.
     */
    var gameId: Long = 0
    private var gameState = 0
    var gameDetail: GameDetailBean? = null
    /**
     * Only loadZonePage sets this, and openDiscussPublish passes it on as the page of the publish
     * screen.
     */
    private var currentPage = 1
    private var society: MySocietyBean? = null
    private var currentTabIndex = -1
    /**
     * When archiveStatus is 1, both updateStartButtons and updateDetailsButtons show archiveCl in
     * place of rlStartGame. A null value keeps the plain start button.
     */
    private var lastArchive: LastArchiveBean? = null
    private var tabFragment1: Fragment? = null
    private var tabFragment2: Fragment? = null
    private var tabFragment3: Fragment? = null
    private var tabFragment4: Fragment? = null
    private var tabFragment5: Fragment? = null
    private var tabFragment6: Fragment? = null
    private var tabFragment7: Fragment? = null
    /**
     * Non-null only while the market answer for the current game is known. checkMarketGameInfo
     * clears it before each fetch. updateMarketBanner drops items with target_type "6" while it is
     * null.
     */
    private var marketGameInfo: MarketGameInfoBean? = null
    private var marketFloatPopup: GDMarketFloatPopup? = null
    /**
     * Attached to the preview strip in initData, so a fling settles with one preview item snapped
     * into place.
     */
    val snapHelper = LinearSnapHelper()
    /**
     * Both tasks are kept as fields so that removeCallbacks can find the same instance.
     * hideLogoTask removes delayRunnable before posting it again, so only one delayed video start
     * stays pending.
     */
    private val roomScrollRunnable = Runnable { scrollRoomList(this) }
    private val delayRunnable = Runnable { onDelayedTask(this) }
    private var relatedPosition = 0
    private var contentOffset = 0
    private var titleHeight = 0

    // Receives a Pair of (mod bean, index) and refreshes the mod section
    private val mCallback: Consumer<Any> by lazy {
        // The mod fragment hands its result through this single lazily built Consumer. A result
        // that is not a Pair gives a null bean and index 0, and updateModSection then hides the
        // mod section.
        Consumer<Any> { result ->
            val pair = result as? Pair<*, *>
            val bean = pair?.first as GameModBean?
            val index = pair?.second as Int? ?: 0
            updateModSection(bean, index)
        }
    }

    fun onMarketGameInfo(item: ResponseItem<MarketGameInfoBean>?) {
        // Only a non-null answer shows the market title icon and schedules refreshGame 3 s later.
        // A failed or empty answer leaves the icon hidden, as checkMarketGameInfo left it.
        if (item?.data != null) {
            this.marketGameInfo = item.data
            viewBinding?.ivMarketTitle?.visibility = View.VISIBLE
            mainHandler.postDelayed({ refreshGame(this) }, 3000)
        }
        // This runs in both cases: with market info it tries to show the bubble, and without it it
        // closes any bubble still open from before.
        refreshMarketState()
    }

    fun onSocietyInfo(item: ResponseItem<MySocietyBean>?) {
        // The society is kept before the status request, so it is already stored when that answer
        // reaches onResponseItem.
        society = item?.data
        requestGameStatus()
    }

    fun checkMarketGameInfo() {
        // The old answer and icon are cleared first, so a game without market info never shows the
        // previous game's entry.
        marketGameInfo = null
        viewBinding?.ivMarketTitle?.visibility = View.GONE
        // The fetch runs only when the cached switch reads "1". A missing key falls back to "0",
        // which skips the request and leaves the entry hidden.
        if (CacheDoubleStaticUtils.getString("XW_market_game_info", "0") == "1") {
            HttpUtilV2.fetchMarketGameInfo(gameId, this, FLAG_FETCH_MARKET_GAME_INFO)
        }
    }

    companion object Launcher {
        /**
         * Item view types of the preview adapter. onContentItemClick acts on the first three, and
         * any other type does nothing there.
         */
        const val TYPE_IMAGE = 1
        const val TYPE_VIDEO = 2
        const val TYPE_ROOM = 3
        const val TYPE_FOUR = 4
        const val TYPE_FIVE = 5
        const val TYPE_SIX = 6
        const val TYPE_SEVEN = 7
        const val TYPE_EIGHT = 8

        const val EXTRA_GAME_ID = "game_id"
        const val EXTRA_TAB_INDEX = "tab_index"
        const val EXTRA_OTHERS = "others"
        const val EXTRA_SHOW_FAST_IN = "show_fast_in"

        /**
         * These are single bits 20, 21 and 22, giving 1048576, 2097152 and 4194304, so they can be
         * combined without overlap and stay clear of the request flags below.
         */
        const val FLAG_SHORTCUT = 1 shl 20
        const val FLAG_MARKET = 1 shl 21
        const val FLAG_COLLECT = 1 shl 22

        /**
         * Request flags that come back as the flag or code argument of error and of the response
         * callbacks, so one callback can tell its requests apart. FLAG_FETCH_SHARE_LINKS is
         * recognised in handleGameResponse.
         */
        private const val FLAG_FETCH_MARKET_GAME_INFO = 1
        private const val FLAG_FETCH_MY_COLLECTED_LIST = 8
        private const val FLAG_FETCH_SHARE_LINKS = 16
        private const val FLAG_FETCH_GAME_DETAIL = 131072
        private const val FLAG_IMMERSIVE_STATUS_BAR_EXCEPTION = 262144
        private const val FLAG_RELOAD_NEXT = 524288

        fun start(activity: Activity, gameID : Long?, showFastIn: Boolean = false, bundle: Bundle? = null, tabIndex: Int = 0) {
            // Writes the same keys that readIntentExtras reads back. The optional bundle goes
            // under "others", where handleGameStartIntent looks for gameStart and
            // onEnterButtonClick looks for mini_game_random.
            Intent(activity, GameDetailActivity::class.java).apply {
                putExtra(EXTRA_GAME_ID, gameID)
                putExtra(EXTRA_SHOW_FAST_IN, showFastIn)
                putExtra(EXTRA_TAB_INDEX, tabIndex)
                bundle?.let { putExtra(EXTRA_OTHERS, it) }
                activity.startActivity(this)
            }
        }

        private fun createShortcutCallback(popup: CommonPopupV2, activity: GameDetailActivity): GlideImageLoader.OnImageLoadListener {
            return object : GlideImageLoader.OnImageLoadListener {
                /**
                 * Runs once the logo has loaded. An empty or missing game name gives a shortcut
                 * titled with the empty string.
                 */
                override fun onLoaded(resource: Drawable?) {
                    val gameInfo = activity.gameDetail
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
                    // Only the confirm button starts the logo load. Any other view id passed to
                    // this listener does nothing here.
                    if (id == R.id.btn_ok) {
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
            // An empty token sends the user to login. Otherwise the share-link request is answered
            // through onResponseItem, and handleGameResponse routes it to shareGame by
            // FLAG_FETCH_SHARE_LINKS.
            if (TextUtils.isEmpty(SharedPreferenceUtil.token)) {
                activity.toLogin()
            } else {
                activity.requestShareLinks()
            }

        }

        fun onCollectClick(activity: GameDetailActivity, v: View) {
            EventTracker.trackClick(activity, v, "游戏详情页", "收藏", activity.gameId.toString())
            if (TextUtils.isEmpty(SharedPreferenceUtil.token)) {
                activity.toLogin()
            } else {
                // A detail whose collected flag is null or false counts as not collected, so
                // collectGame is sent. The success callbacks then flip the flag and redraw the
                // icon.
                if (activity.gameDetail?.collected == true){
                    HttpUtil.unCollectGame(activity, activity.gameDetail?.id.toString(),0)
                }else{
                    HttpUtil.collectGame(activity, activity.gameDetail?.id.toString(),0)
                }
            }
        }

        fun onRelatedItemClick(list: List<GameLibraryBean.DataBean>, activity: GameDetailActivity, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

            val id = list[position].id
            // Items with associated_type 2 stay inside this screen through jumpTo. Every other
            // item opens a fresh detail page and finishes this one, so the back stack holds only
            // one detail page.
            if (list[position].associated_type == 2) {
                val bundle = Bundle()
                bundle.putInt("associated_type",2)
                bundle.putLong("gameId",id)
                activity.jumpTo(1, bundle)
            } else {
                activity.currentTabIndex = -1
                start(activity, id)
                activity.finish()
            }
            EventTracker.trackClick(null, null, "游戏详情页", "相关推荐", activity.gameId.toString())

        }

        fun onSearchTagClick(activity: GameDetailActivity, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // A tag item that is not a String ends the click without a search.
            val keyword = adapter.data[position] as? String ?: return
            IndexOperationSearchActivityV2.start(activity, null, keyword, null)
        }

        fun onContentItemClick(activity: GameDetailActivity, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            when(adapter.getItemViewType(position)) {
                TYPE_IMAGE -> {
                    val images = activity.getBannerUrls()
                    if (images != null) {
                        // Banners are appended last in updateGamePreviewDetails, so the image
                        // index counts back from the end of the list. For example, 2 rooms, 1
                        // video and 3 banners make 6 items; tapping position 4 gives 4 - 6 + 3 =
                        // 1, which is the second banner.
                        AppUtil.previewImages(activity, view.findViewById<View>(R.id.item_img) as ImageView, position - adapter.data.size + images.size, images)
                    }
                } TYPE_VIDEO -> {
                // A preview whose payload is not a Video gives null, and the tap then does
                // nothing.
                val video = (adapter.data[position] as DetailPreview).pre as? Video
                video?.let { VideoPlayerActivity.start(activity, it.src, it.cover) }
            }
                TYPE_ROOM -> {
                    val room = (adapter.data[position] as DetailPreview).pre as? RoomRelayListBean.Rows
                    room?.let {
                        // Rooms open in mode "2" through openRoom, which asks for login or
                        // confirmation before joining.
                        activity.openRoom(it.ddRid, "2")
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
            // The video starts only while the page is at least STARTED, so a delayed task that
            // fires in the background plays nothing.
            if (!activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return
            val lm = rvContent.layoutManager as LinearLayoutManager
            // Muting is set on the shared GSY manager before any player starts, so autoplay here
            // is silent.
            GSYVideoManager.instance().setNeedMute(true)

            // Only adapter position 0 is checked, and only when its view is laid out. A player
            // that is already playing is left alone.
            lm.findViewByPosition(0)?.let {
                GSYVideoType.setShowType(4)
                val player = it.findViewById<VideoPlayer>(R.id.video_player)
                if (player != null && !player.isInPlayingState) {
                    player.startPlayLogic()
                }
            }
        }

        fun onModClick(modBean: GameModBean?, activity: GameDetailActivity, v: View) {
            // The full mod list opens only when there are more than 3 mods, which matches leMore
            // being shown only above 3. A click with 3 or fewer, or with a null bean, does
            // nothing.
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
            // A null need_login counts as false, so such a banner opens even for a logged-out
            // user.
            val needLogin = itemBean.need_login == true
            val isLogin = !TextUtils.isEmpty(SharedPreferenceUtil.token)
            if (needLogin && !isLogin) {
                activity.toLogin()
            } else {
                EventTracker.trackClick(activity, activity.viewBinding?.rivMarketAd, "游戏详情页", "banner广告",activity.gameId.toString())
                // A missing target_type becomes 0 before AppUtil.jumpToTarget picks the
                // destination.
                AppUtil.jumpToTarget(activity, itemBean.target_type?.toInt() ?: 0, itemBean.title, itemBean.target_value)
            }
        }

        /**
         * The delayed refresh after market info arrived; nothing is asked once the screen is gone.
         */
        fun refreshGame(activity: GameDetailActivity) {
            // The 3 s delay from onMarketGameInfo can outlive the screen, so the finishing or
            // destroyed check stops a status request for a page that is gone.
            if (activity.isFinishing || activity.isDestroyed) return
            activity.refreshGameData()
        }

        /**
         * Brings the preview strip back to its first item, where the relay rooms come first.
         */
        fun scrollRoomList(activity: GameDetailActivity) {
            activity.viewBinding?.recyclerViewDetail?.scrollToPosition(0)
        }

        fun onDelayedTask(activity: GameDetailActivity) {
            // The task is posted 500 ms after a preview rebuild, so it checks first that the
            // screen is still alive and still has its strip.
            if (activity.isFinishing || activity.isDestroyed) return
            val rvContent = activity.viewBinding?.recyclerViewDetail ?: return
            playFirstVisibleVideo(activity, rvContent)
        }

        /**
         * Redraws the start buttons and, while this game waits in the fast queue, shows that queue.
         */
        fun onRefreshDataClick(activity: GameDetailActivity) {
            if (activity.isFinishing || activity.isDestroyed) return
            // The buttons are redrawn before the queue popup is shown, so the label reads the
            // queue state when the popup appears.
            activity.refreshStartButton()
            activity.tryResumeFastGame()
        }

        fun dismissMarketFloatPopup(activity: GameDetailActivity) {
            // Only a popup that is currently shown is dismissed. The field keeps the old object
            // until showMarketFloatPopup replaces it.
            val popup = activity.marketFloatPopup ?: return
            if (popup.isShow()) {
                popup.dismiss()
            }
        }

        /**
         * Asks once more before the saved room is entered; nothing opens without a saved id and mode.
         */
        fun openSecondaryDialog(activity: GameDetailActivity) {
            // The id and mode come from the fields that openRoom saved just before posting this
            // dialog.
            val roomId = activity.currentRoomId()
            val roomMode = activity.currentRoomMode()
            if (roomId.isNullOrEmpty() || roomMode.isNullOrEmpty()) return
            val popup = CommonPopupV2(activity, "进入房间", "确定进入该房间吗？", "取消", "进入")
            popup.setOnMyClickListener(object : OnMyClickListener {
                override fun onClick(view: View?) {
                    if (view?.id == R.id.btn_ok) {
                        // joinRoom receives the mode first and the room id second.
                        activity.joinRoom(roomMode, roomId)
                        popup.dismiss()
                    }
                }
            })
            popup.showPopup()
        }
    }

    fun loadZonePage(page: Int) {
        // Nothing is requested until the detail is loaded. The page number is stored, and the
        // request carries only the zone id.
        gameDetail?.let {
            val zoneId = it.zone_id
            this.currentPage = page
            HttpUtil.requestZoneList(this, zoneId)
        }
    }

    /**
     * Filled by onGameLibraryResponse. While it is null, setupRecommendList does nothing, so
     * onResume's refresh before the first answer leaves the row empty.
     */
    private var recommendList: List<GameLibraryBean.DataBean>? = null

    /**
     * Pass counts from updatePlayTime. updateButtonText checks them in the order day, night,
     * friend, and the first positive one picks the label.
     */
    private var dayPassCount = 0
    private var nightPassCount = 0
    private var friendPassCount = 0

    private var firstReserveFragment: Fragment? = null
    private var secondReserveFragment: Fragment? = null

    fun setReserveButtonsEnabled(isEnabled: Boolean) {
        // Driven by RefreshStartGameButtonEvent. The labels turn color_fee4c6 only when
        // rlStartGame is enabled and the game is member-only, and black otherwise.
        viewBinding?.rlStartGame?.isEnabled = isEnabled
        viewBinding?.rlStartGameV2?.isEnabled = isEnabled

        val newColorFirst = viewBinding?.rlStartGame?.isEnabled == true && isMemberAllowed()
        viewBinding?.tvStartGame?.let {
            val color = ResourcesCompat.getColorStateList(
                it.resources, if (newColorFirst) R.color.color_fee4c6 else R.color.black, null
            )
            it.setTextColor(color)
            TextViewCompat.setCompoundDrawableTintList(it, color)
        }

        // Both labels take their colour from rlStartGame's state, since the V2 button only
        // forwards its clicks to rlStartGame.
        val newColorSecond = viewBinding?.rlStartGame?.isEnabled == true && isMemberAllowed()
        viewBinding?.tvStartGameV2?.let {
            val color = ResourcesCompat.getColorStateList(
                it.resources, if (newColorSecond) R.color.color_fee4c6 else R.color.black, null
            )
            it.setTextColor(color)
            TextViewCompat.setCompoundDrawableTintList(it, color)
        }

    }

    fun onReserveClick() {
        // The label is the state here. After setReservedButtonStyle changes it to "已预约", further
        // clicks do nothing.
        if (TextUtils.equals(viewBinding?.rlReserveGame?.text, "预约")) {
            if (TextUtils.isEmpty(SharedPreferenceUtil.token)) {
                toLogin()
            } else {
                HttpUtil.reserveGame(this, gameId)
            }
        }
    }

    fun setupRecommendList() {
        recommendList?.let {
            // Each call builds a new adapter from the cached list. The click handler captures this
            // same list, so a position always indexes the list the row shows.
            viewBinding?.recyclerViewRecommend?.apply {
                setHasFixedSize(true)
                isNestedScrollingEnabled = false
                layoutManager = LinearLayoutManager(this@GameDetailActivity, RecyclerView.HORIZONTAL, false)
                GameLibraryAdapter(R.layout.game_detail_recommend_item_view, it)
                    .apply {
                        this.setOnItemClickListener { adapter, view, position ->
                            onRelatedItemClick(it, this@GameDetailActivity, adapter, view, position)
                        }
                    }.let { adapter = it }
            }
        }
    }

    fun refreshRecommendList(forceRefresh: Boolean) {
        // true asks the server again, and onGameLibraryResponse rebuilds the row. false rebuilds
        // from the cached list without a request.
        if(forceRefresh) {
            HttpUtil.requestRecommendGames(this, gameId)
        } else {
            setupRecommendList()
        }
    }

    fun tryResumeFastGame(): Boolean {
        // Returns false when there is no float bean. Otherwise it returns true only when the
        // online game is this page's game and its status is 1.
        val data = GameFloatBallManager.getInstance().getGameFloatBean() ?: return false
        val isFastGame = data.onlineGame?.status?.toInt() == 1 && data.onlineGame?.gameId == gameId
        if (isFastGame) {
            // A queue popup is built only when none exists for this game. An existing hidden one
            // is refreshed from the float ball before being shown again, and one already showing
            // is left as it is.
            if(findFastPopup() == null) {
                startFastGame(data.onlineGame?.gameId!!, data.onlineGame?.sort!!.toLong(), data.onlineGame?.isFast ?: 0, data.onlineGame?.fastPreSort ?: 0)
            } else {
                if(!findFastPopup()!!.isShow) {
                    findFastPopup()!!.refreshContent()
                    findFastPopup()!!.show()
                }
            }
        }
        return isFastGame
    }

    fun showReserveSuccessPopup() {
        CommonPopupV2(this,
                        "预约成功",
                        "恭喜你预约成功\n游戏上架后会即时通知你",
                        "",
                        getString(R.string.i_know)).showPopup()
        // The reserved style is applied right after the success popup, so the label reads "已预约"
        // even before the reserve-info request runs again.
        setReservedButtonStyle()
    }

    fun hasActiveOnlineRoom(): Boolean {
        // Cases: no bean or no online game gives false; another game online gives true; this game
        // gives true only in status 5 with a non-empty room id.
        val data = GameFloatBallManager.getInstance().getGameFloatBean() ?: return false

        if(data.onlineGame?.isHasGameOnline != true){
            return false
        } else {
            if(data.onlineGame?.gameId != gameId) {
                return true
            } else if(data.onlineGame?.status?.toInt() != 5 || TextUtils.isEmpty(data.onlineRoom?.ddRid)) {
                return  false
            }
        }
        return true
    }

    fun isOnlineRoomGame(): Boolean {
        val data = GameFloatBallManager.getInstance().getGameFloatBean()

        // True only when the online room has an id and its gameType is 3 or 4.
        return !TextUtils.isEmpty(data?.onlineRoom?.ddRid) && (data?.onlineRoom?.gameType == 3 || data?.onlineRoom?.gameType == 4)
    }

    /**
     * Each fragment is refreshed only if it is a GameDetailReserveFragment. Null or other
     * fragments are skipped.
     */
    fun refreshReserveFragments() {
        (firstReserveFragment as? GameDetailReserveFragment)?.refreshReserveState()
            (secondReserveFragment as? GameDetailReserveFragment)?.refreshReserveState()
            (tabFragment6 as? GameDetailReserveFragment)?.refreshReserveState()
    }

    fun onReserveStatusLoaded(response: ResponseItem<ReserveStatusBean>?) {
        // Only reserveStatus 1 changes anything. Any other value or an empty answer leaves the
        // "预约" label as it is.
        response?.data?.let {
            if(it.reserveStatus == 1) {
                setReservedButtonStyle()
            }
        }
    }

    fun updateButtonText(content: String) {
        // Both sort labels are made visible first, and only the logged-out or zero-balance branch
        // hides them again.
        viewBinding?.tvSortValue?.visibility = View.VISIBLE
            viewBinding?.tvSortValueV2?.visibility = View.VISIBLE
        // Membership passes outrank the price text. For example, day 0 and night 2 show the night
        // label with the game's member type in upper case.
        if(dayPassCount > 0) {
            viewBinding?.tvSortValue?.text = "${gameDetail?.member_type?.uppercase() ?: ""}享包日畅玩"
            viewBinding?.tvSortValueV2?.text = "${gameDetail?.member_type?.uppercase() ?: ""}享包日畅玩"
        } else if(nightPassCount > 0) {
            viewBinding?.tvSortValue?.text = "${gameDetail?.member_type?.uppercase() ?: ""}享包夜畅玩"
            viewBinding?.tvSortValueV2?.text = "${gameDetail?.member_type?.uppercase() ?: ""}享包夜畅玩"
        } else if(friendPassCount > 0) {
            viewBinding?.tvSortValue?.text = "享随友随意玩"
            viewBinding?.tvSortValueV2?.text = "享随友随意玩"
        } else if(TextUtils.isEmpty(SharedPreferenceUtil.token) || (AppUtil.currentUser?.yoodo ?: "0").toBigDecimal().signum() == 0) {
            viewBinding?.tvSortValue?.visibility = View.GONE
            viewBinding?.tvSortValueV2?.visibility = View.GONE
        } else {
            viewBinding?.tvSortValue?.text = content
            viewBinding?.tvSortValueV2?.text = content
        }
    }

    fun setReservedButtonStyle() {
        // The reserve button and the title start button get the same finished style.
        // titleStartGame copies the label so both read the same.
        viewBinding?.rlReserveGame?.text = "已预约"
        viewBinding?.rlReserveGame?.setBackgroundResource(R.drawable.shape_reserve_detail_finish_btn)
        viewBinding?.rlReserveGame?.setTextColor(resources.getColor(R.color.sign_plan_gray_color))
        viewBinding?.titleStartGame?.setBackgroundResource(R.drawable.shape_reserve_detail_finish_btn)
        viewBinding?.titleStartGame?.setTextColor(resources.getColor(R.color.sign_plan_gray_color))
        viewBinding?.titleStartGame?.text = viewBinding?.rlReserveGame?.text
        refreshReserveFragments()
    }

    fun updatePlayTime(data: ResponseItem<UserGamePlayTimeBean>?){
        // Exclusive time above zero shows the formatted time row, and zero or a missing answer
        // hides it.
        val exclTime = data?.data?.play_time_excl ?: 0
        if(exclTime > 0) {
            viewBinding?.rlUserGameTimeView?.visibility = View.VISIBLE
            viewBinding?.rlUserGameTimeText?.text = "可用专属时长：${
                AppUtil.formatDuration(
                    exclTime
                )
            }"
        } else {
            viewBinding?.rlUserGameTimeView?.visibility = View.GONE
        }
        // Missing values reset the pass counts to 0 rather than keeping the previous game's
        // counts. The sort label is then redrawn with the price text as fallback.
        nightPassCount = data?.data?.play_time_night ?: 0
        dayPassCount = data?.data?.play_time_daily ?: 0
        friendPassCount = data?.data?.limit_free_time ?: 0
        updateButtonText((gameDetail?.price_txt ?: ""))
    }



    fun refreshStartButton() {
        LogUtils.d("GameDetailActivity -> changeButtonText")
        // Without a float bean nothing is redrawn, so the buttons keep whatever updateStartButtons
        // or an earlier call set.
        val bean = GameFloatBallManager.getInstance().getGameFloatBean() ?: return
        val onlineGame = bean.onlineGame
        val gameMoney = gameDetail?.price_txt ?: ""
        val switchGame = "切换游戏"

        // With no online game the plain start text is shown, with the price in the sort row. The
        // posted event comes back to this activity's onMessageEvent and re-enables both start
        // buttons.
        if (onlineGame == null || !onlineGame.isHasGameOnline) {
            val startGame =
                getString(if (!isVip()) R.string.st_game_start else R.string.st_game_start_vip)
            updateDetailsButtons(startGame, gameMoney)
            EventBus.getDefault()
                .post(RefreshStartGameButtonEvent(GameDetailActivity::class.java, true))
            return
        }

        // Another game's session turns every handled status into "切换游戏". Status 1 shows the queue
        // text with the place, status 3 waits for connection or offers start, and 4 or 5 offer
        // exit or return. Other status values leave the buttons unchanged.
        val isCurrentGame = onlineGame.gameId == gameId
        when (onlineGame.status) {
            1 -> if (isCurrentGame) updateDetailsButtons(getQueueStatusText(), onlineGame.sort.toString()) else updateDetailsButtons(
                switchGame,
                gameMoney
            )

            3 -> if (isCurrentGame) {
                val text = if (GameFloatBallManager.getInstance().isGameRunning()) "等待连接" else getString(
                    if (!isVip()) R.string.st_game_start else R.string.st_game_start_vip
                )
                updateDetailsButtons(text, if (GameFloatBallManager.getInstance().isGameRunning()) "" else gameMoney)
            } else updateDetailsButtons(switchGame, gameMoney)

            4, 5 -> if (isCurrentGame) {
                // "退出游戏" is the label that updateDetailsButtons and onEnterButtonClick compare
                // against to switch to the exit or return layout.
                if (GameFloatBallManager.getInstance().isGameRunning()) updateDetailsButtons("退出游戏")
                else updateDetailsButtons("返回游戏")
            } else updateDetailsButtons(switchGame, gameMoney)
        }
    }

    fun setFrameVisibility(vis: Int) {
        Log.i(logTag, "changeVis vis=$vis")
        viewBinding?.let {
            // initData passes 0, which is View.VISIBLE.
            it.background?.visibility = vis
        }
    }

    fun showModFragment() {
        // Logged-out users get the mod section hidden instead of a fragment. After login, the
        // LoginSuccessEvent handler calls this again.
        if (TextUtils.isEmpty(SharedPreferenceUtil.token)){
            updateModSection(null, 0)
        } else {
            viewBinding?.leContent?.let {
                val transaction = supportFragmentManager.beginTransaction()
                // replace swaps out any earlier mod fragment in leContent, so repeated calls keep
                // one. commitAllowingStateLoss lets this run after the state has been saved, for
                // example on a login event, at the cost of the change not surviving state
                // restoration.
                transaction.replace(
                    it.id,
                    GameModFragment.newInstance(
                        Bundle().apply {
                            putLong("gameId", gameId)
                            putInt("loc", 1)
                        }
                    ).apply { setConsumer(mCallback) }
                )
                transaction.commitAllowingStateLoss()
            }
        }
    }

    fun showOtherVersions() {
        // Without a version list no popup opens.
        val versions = gameDetail?.versions ?: return
        val popup = GameOtherVersionsPopup(this, "查看其他版本", versions)
        popup.setOnMyClickListener(object : OnTopicConfirmListener<Category> {
            override fun onConfirm(view: View?, data: Category) {
                currentTabIndex = -1
                // The chosen version opens as a new detail page and this one finishes.
                start(this@GameDetailActivity, data.id.toLong())
                finish()
            }
        })
        popup.show()
    }

    fun createRoom() {
        if (TextUtils.isEmpty(SharedPreferenceUtil.token)){
            toLogin()
        } else {
            LogUtils.d("GameDetailActivity", "createRoom")
            val bean = GameFloatBallManager.getInstance().getGameFloatBean()
            val onlineGame = bean?.onlineGame
            // An online session in status 5 with a room id takes precedence for any game, not only
            // this one. It opens the room when the game is running and re-enters it otherwise.
            if (bean != null && onlineGame != null && onlineGame.isHasGameOnline && onlineGame.status == 5) {
                val onlineRoom = bean.onlineRoom
                if (!TextUtils.isEmpty(onlineRoom?.ddRid)) {
                    if (GameFloatBallManager.getInstance().isGameRunning()) {
                        openRoom(onlineRoom?.ddRid, "2")
                    } else {
                        GameManager.getInstance().enterGame(bean)
                    }
                    return
                }
            }
            // Otherwise a fresh start is requested for this game with the type value 262.
            GameManager.getInstance().startGame(gameId, 262)
        }
    }

    /**
     * 显示评论
     */
    fun showCommentList(comment: CommentBean?) {
        // A null comment leaves the section as it was, and an invalid one hides it.
        if (comment == null) return
        if (!comment.valid) {
            viewBinding?.gameDetailCommentView?.visibility = View.GONE
            return
        }
        viewBinding?.gameDetailCommentView?.visibility = View.VISIBLE

        viewBinding?.recyclerViewComment?.let {
            it.setHasFixedSize(true)
            it.isNestedScrollingEnabled = false
            it.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

            // The adapter and its listeners are built once. Later calls only replace item 0, so
            // the listeners keep pointing at the current commentFragment.
            if (it.adapter == null) {
                val adapter = GameDetailCommentCenterAdapter(R.layout.item_game_detail_comment_center_list, arrayOf(comment).toList())
                adapter.setOnMyClickListener(object : OnCommentClickListener {
                    override fun onReplyClick(dataBean: CommentBean) {
                        if (TextUtils.isEmpty(SharedPreferenceUtil.token)) {
                            toLogin()
                        } else {
                            // This cast assumes commentFragment holds a
                            // GameDetailCommentFragment, and throws ClassCastException if it does
                            // not.
                            val fragment = commentFragment as GameDetailCommentFragment
                            fragment.replyComment(dataBean)
                        }
                    }

                    override fun onCommentClick(dataBean: CommentBean) {
                        if (TextUtils.isEmpty(SharedPreferenceUtil.token)) {
                            toLogin()
                        } else {
                            CommentTestActivity.start(this@GameDetailActivity, gameId)
                        }
                    }

                    override fun onUserClick(dataBean: CommentBean) {
                        if (TextUtils.isEmpty(SharedPreferenceUtil.token)) {
                            toLogin()
                        } else {
                            PersonalPageActivity.start(this@GameDetailActivity, dataBean.user?.id.toString())
                        }
                    }

                    override fun onLikeClick(dataBean: CommentBean) {
                        // Like, edit and record go straight to the comment fragment without a
                        // token check, leaving that check to the fragment.
                        val fragment = commentFragment as GameDetailCommentFragment
                        fragment.likeComment(dataBean, 3)
                    }

                    override fun onEditClick(dataBean: CommentBean) {
                        val fragment = commentFragment as GameDetailCommentFragment
                        fragment.editComment(dataBean)
                    }

                    override fun onDetailClick(dataBean: CommentBean) {
                        CommentDetailActivity.start(this@GameDetailActivity, dataBean.id, 0)
                    }

                    override fun onRecordClick(dataBean: CommentBean) {
                        val fragment = commentFragment as GameDetailCommentFragment
                        fragment.showRecord(dataBean)
                    }
                })
                it.adapter = adapter
            } else {
                (it.adapter as GameDetailCommentCenterAdapter).setData(0, comment)
            }
        }
    }

    /**
     * 更新开始游戏按钮
     * @param detailsBtnText 详情页显示文本
     * @param sort 排名
     */
    @SuppressLint("SetTextI18n")
    fun updateDetailsButtons(detailsBtnText: String?, sort: String? = null) {
        // A disabled or maintained game returns at once, keeping the reserve or maintenance layout
        // that updateStartButtons set.
        Log.d("GameDetailActivity", "detailsBtnText $detailsBtnText, $sort, ${isMemberAllowed()}")

        if (isGameDisabled() || isStartDisabled()) return

        // The button is drawn active only when it is enabled and the game is member-only. The same
        // condition picks the label colour below.
        val isNormal = if (viewBinding?.rlStartGame?.isEnabled == true && isMemberAllowed()) {
            true
        } else {
            false
        }

        viewBinding?.rlStartGame?.isActivated = isNormal

        // 更新普通开始
        viewBinding?.tvStartGame?.let {
            // Mini games (gameType 2) ignore the passed text and always show the start text.
            if (2 == gameType) {
                it.text = if (isMemberAllowed()) getString(R.string.st_game_start_vip) else getString(R.string.st_game_start)
            } else {
                it.text = detailsBtnText
            }
            val color = ResourcesCompat.getColorStateList(it.resources, if (isNormal) R.color.color_fee4c6 else R.color.black, null)
            it.setTextColor(color)
            TextViewCompat.setCompoundDrawableTintList(it, color)
        }

        // 更新游戏按钮
        viewBinding?.tvStartGameV2?.let {
            if (2 == gameType) {
                it.text = if (isMemberAllowed()) getString(R.string.st_game_start_vip) else getString(R.string.st_game_start)
            } else {
                it.text = detailsBtnText
            }
            val color = ResourcesCompat.getColorStateList(
                it.resources, if (isNormal) R.color.color_fee4c6 else R.color.black, null
            )
            it.setTextColor(color)
            TextViewCompat.setCompoundDrawableTintList(it, color)
        }

        // An empty sort or a mini game hides the sort row. Start and switch texts go through
        // updateButtonText, which may show a pass label and uses sort only as fallback; any other
        // text shows a place, e.g. sort "7" gives "排 7 位".
        if (sort.isNullOrEmpty() || 2 == gameType) {
            viewBinding?.tvSortValue?.visibility = View.GONE
            viewBinding?.tvSortValueV2?.visibility = View.GONE
        } else {
            viewBinding?.tvSortValue?.visibility = View.VISIBLE
            viewBinding?.tvSortValueV2?.visibility = View.VISIBLE

            if (TextUtils.equals(detailsBtnText, getString(if (isVip()) R.string.st_game_start_vip else R.string.st_game_start)) ||
                    TextUtils.equals(detailsBtnText, "切换游戏")) {
                updateButtonText(sort)
            } else {
                viewBinding?.tvSortValue?.text = "排 $sort 位"
                viewBinding?.tvSortValueV2?.text = "排 $sort 位"
            }
        }

        val btnText = viewBinding?.tvStartGame?.text

        // The exit label swaps the start button for the exit/return bar, and titleStartGame then
        // offers "返回游戏". The bindListener handler maps that text to gameDetailReturnGame.
        if (TextUtils.equals(btnText, "退出游戏")) {
            viewBinding?.titleStartGame?.text = "返回游戏"
            viewBinding?.rlStartGameAfter?.visibility = View.VISIBLE
            viewBinding?.rlStartGame?.visibility = View.GONE
            viewBinding?.archiveCl?.visibility = View.GONE
        } else {
            viewBinding?.titleStartGame?.text = viewBinding?.tvStartGame?.text
            viewBinding?.rlStartGameAfter?.visibility = View.GONE
            // Otherwise the title copies the start label, and a saved archive with archiveStatus 1
            // replaces the start button with the archive entry.
            if(lastArchive!=null&&lastArchive!!.archiveStatus==1){
                viewBinding?.rlStartGame?.visibility = View.GONE
                viewBinding?.archiveCl?.visibility = View.VISIBLE
            } else{
                viewBinding?.rlStartGame?.visibility = View.VISIBLE
                viewBinding?.archiveCl?.visibility = View.GONE
            }
        }
    }

    /**
     * 展示市场浮窗
     */
    fun showMarketFloatPopup() {
        // The bubble appears at most once a day per game: it returns when the time stored for this
        // game falls on today. It also needs the market title icon to be visible as its anchor.
        if (DateUtils.isToday(SharedPreferenceUtil.getMarketGameInfo(gameId))) return
        if (viewBinding?.ivMarketTitle?.visibility == View.GONE) return

        // An open bubble is dismissed before a new one is built, so two never stack.
        if (marketFloatPopup != null && marketFloatPopup!!.isShow()) {
            marketFloatPopup?.dismiss()
        }

        marketGameInfo?.let { bean ->
            marketFloatPopup = GDMarketFloatPopup(this, gameId, bean)
            marketFloatPopup?.setOnMyClickListener(object : OnMyClickListener {
                override fun onClick(v: View?) {
                    v?.let {
                        when (it.id) {
                            R.id.tv_buy -> {
                                if (TextUtils.isEmpty(SharedPreferenceUtil.token)) {
                                    toLogin()
                                    return
                                }
                                // Buying needs login and otherwise opens the market URL through
                                // openUrl.
                                openUrl(bean.url)
                            }
                        }
                    }
                }
            })
            // The bubble lets touches pass through to the page and is destroyed on dismiss. The
            // delayed dismiss below closes it after 3 s if the user has not.
            val popup = XPopup.Builder(this)
                .isDestroyOnDismiss(true)
                .isTouchThrough(true)
                .isClickThrough(true)
                .atView(viewBinding?.ivMarketTitle)
                .offsetX(-SizeUtils.dp2px(8.0f))
                .offsetY(-SizeUtils.dp2px(20.0f))
                .hasShadowBg(false)
                .dismissOnTouchOutside(true)
                .asCustom(marketFloatPopup?.setBubbleBgColor(Color.TRANSPARENT))

            popup.show()

            mainHandler.postDelayed({ dismissMarketFloatPopup(this) }, 3000L)
        }
    }

    var isCollected = false

    var gameType: Int = 0

    override fun initData() {
        super.initData()

        // Reading the extras also sends the detail request, so the request goes out before the
        // strip exists. The answers arrive on later main-thread turns, after this setup.
        readIntentExtras()
        viewBinding?.recyclerViewDetail?.run {
            setHasFixedSize(true)
            setNestedScrollingEnabled(false) // 关键！禁用嵌套滚动冲突
            layoutManager = GameDetailLayoutManager(context)
            snapHelper.attachToRecyclerView(this)
            addOnScrollListener(SnapVideoScrollListener(this, this@GameDetailActivity))

            // The field is looked up on the direct superclass of the view's runtime class. That
            // works only when the view directly extends the class that declares it, and otherwise
            // the exception keeps the default fling velocity.
            try {
                val myClazz: Class<*> = this.javaClass
                val superClazz = myClazz.superclass
                val mFlingScrollBar = superClazz.getDeclaredField("mMinFlingVelocity")
                mFlingScrollBar.isAccessible = true
                mFlingScrollBar.set(
                    this,
                    resources.getDimensionPixelSize(R.dimen.config_viewMinFlingVelocity)
                )
            } catch (e: Exception) {
                // 反射失败时保持默认的最小惯性速度
            }
            // A single "default" item stands in until hideLogoTask builds the real strip.
            adapter = GameDetailPreviewAdapter(listOf(DetailPreview("default")))
        }
        setFrameVisibility(0)

        showModFragment()
    }

    fun setImmersiveStatusBar(immersive: Boolean) {
        val emptyView = viewBinding?.gameDetailEmpty
        // true shows the empty view with dark status-bar text. setLoadingState passes true exactly
        // when no detail was loaded.
        emptyView?.visibility = if (immersive) View.VISIBLE else View.GONE
        ImmersionBar.with(this).run {
            statusBarDarkFont(immersive)
            init()
        }
    }

    fun writeComment() {
        if (TextUtils.isEmpty(SharedPreferenceUtil.token)) {
            toLogin()
        } else {
            // The editor opens only once the comment fragment is attached, so a tap before
            // loadCommentSection's commit does nothing.
            if (commentFragment?.isAdded == true) {
                EventTracker.trackClick(this, null, "游戏详情页", "撰写评测", "")
                (commentFragment as GameDetailCommentFragment).openCommentEditor()
            }
        }
    }


    fun getBannerUrls(): ArrayList<String>? {
        // Returns null rather than an empty list when there are no banners, which makes
        // onContentItemClick skip the preview.
        var list: ArrayList<String>? = null
        gameDetail?.banner?.let {
            if (it.isNotEmpty()) {
                list = ArrayList()
                it.forEach { banner -> list?.add(banner.src) }
            }
        }
        return list
    }

    fun enterGame() {
        if (TextUtils.isEmpty(SharedPreferenceUtil.token)) {
            toLogin()
        } else {
            // Login is checked first, and then a queued fast game takes precedence over starting.
            enterGameFlow()
        }
    }

    fun onEnterButtonClick() {
        val btnStart = viewBinding?.tvStartGame?.text
        // The label text picks the action: on the exit label the session is ended instead of
        // started.
        if (btnStart.toString() == "退出游戏") {
            GameManager.getInstance().exitGame()
        } else {
            val user = AppUtil.currentUser
            // Only a user whose valid membership covers this game's type counts as VIP here. Games
            // that are not member-only start for everyone.
            val isVip = (user?.member_info?.using?.contains(gameDetail?.member_type.toString())
                ?: false) && AppUtil.isMemberValid()

            if (isVip || !isMemberAllowed()) {
                GameManager.getInstance().startGame(gameId, gameType)
                if (gameType == 2) {
                    // The mini-game tracking label depends on the mini_game_random flag in the
                    // "others" bundle.
                    val isRandom = intent.getBundleExtra("others")
                        ?.getBoolean("mini_game_random", false) == true
                    val jsonObject = JSONObject().apply {
                        put("category", "小游戏")
                        put("action", "click")
                        put("label", if (isRandom) "随机小游戏启动" else "小游戏详情启动")
                        put(
                            "value",
                            JSONObject().apply {
                                put("game_code", gameId)
                                put("turnover", EventTracker.getTurnover(gameId))
                            })
                    }

                    // 打点
                    EventTracker.trackEvent(json = jsonObject)
                }
            } else {
                // A member-only game for a non-member shows a toast and then the subscription
                // offer.
                ToastUtil.show("你不是VIP，无法游玩此游戏")
                showVipTip(gameId)
            }
        }
    }

    fun handleGameStartIntent(gameStart: Boolean?) {
        // An explicit argument wins. With null, the gameStart flag of the intent's "others" bundle
        // is used, and a missing flag means no start.
        val start = gameStart ?: intent?.getBundleExtra("others")?.getBoolean("gameStart")
        if (true == start) {
            // The loading state shows at once, and the start runs 500 ms later on the main
            // handler. setLoadingState or updateGame's delayed hideLoading ends the loading.
            showLoading()
            mainHandler.postDelayed({
                onEnterButtonClick()
            }, 500)
        }
    }

    fun updateGame(newGameID: Long, gameType: Int?, gameStart: Boolean?) {
        // A negative id or the same game reloads nothing, handles only the start flag and hides
        // the loading after 500 ms.
        if (newGameID < 0 || gameId == newGameID) {
            handleGameStartIntent(gameStart)
            mainHandler.postDelayed({ hideLoading() }, 500)
            return
        }
        gameId = newGameID
        // The given type holds only until the detail arrives, because updateGameType then
        // overwrites gameType from the detail.
        this.gameType = gameType ?: 0
        loadGameInfo(FLAG_FETCH_GAME_DETAIL)
        // The float ball state is reset after the reload request, so the next status answer
        // rebuilds it for the new game.
        GameFloatBallManager.getInstance().reset()

        handleGameStartIntent(gameStart)
    }

    fun getQueueStatusText(): String {
        val user = AppUtil.currentUser
        // A user with fast-enter time left sees the fast-queue wording.
        return if (user != null && user.fast_enter_expires_in > 0) "排队速进中" else "排队中"
    }

    fun getSupportText(): String {
        // A missing flag counts as not supported in both halves.
        var supportText = if (gameDetail?.support_chinese == true) "支持中文" else "不支持中文"
        supportText += if (gameDetail?.support_handle == true) "｜支持手柄" else "｜不支持手柄"
        return supportText
    }

    fun showLatestComment(jsonItem: ResponseItem<JsonObject?>?) {
        val json = jsonItem?.data
        // Fills the changelog row from created_at and content. An empty answer hides the row, and
        // tapping the row opens the full changelog popup.
        if (null != json) {
            viewBinding?.llChangelog?.visibility = View.VISIBLE
            val createdAt = json.get("created_at")?.asString
            val content = json.get("content")?.asString
            viewBinding?.tvChangelogDate?.text = AppUtil.formatDate(createdAt)

            viewBinding?.tvChangelog?.text = content
        } else {
            viewBinding?.llChangelog?.visibility = View.GONE
        }
    }

    /**
     * 收藏游戏成功
     */
    fun onCollectSuccess(json: ResponseItem<JsonObject?>?) {
        showToast(resources.getString(R.string.collect_success), R.mipmap.icon_tips_success)
        // The flag is flipped only when it was not already true, so a repeated success toast does
        // not redraw the icon twice.
        gameDetail?.run {
            if (collected != true) {
                collected = true
                updateCollectState()
            }
        }
    }

    /**
     * 收藏游戏取消
     */
    fun onCancelCollectSuccess(json: ResponseItem<JsonObject?>?) {
        showToast(resources.getString(R.string.cancel_collect), R.mipmap.icon_tips_success)
        // The icon is redrawn only when the game was marked collected.
        gameDetail?.run {
            if (collected!!) {
                collected = false
                updateCollectState()
            }
        }
    }

    override fun error(throwable: Throwable?, flag: Int) {
        when (flag) {
            FLAG_FETCH_MARKET_GAME_INFO -> {
                // A failed market fetch hides the market banner instead of showing a generic
                // error.
                viewBinding?.rivMarketAd?.visibility = View.GONE
            }

            // A failed collected-list fetch is ignored on purpose, with no error shown.
            FLAG_FETCH_MY_COLLECTED_LIST -> {}

            FLAG_IMMERSIVE_STATUS_BAR_EXCEPTION -> {
                setImmersiveStatusBar(true)
            }

            // A failed detail load ends the loading state and leaves the empty view up.
            FLAG_FETCH_GAME_DETAIL -> {
                // setLoadingState sees a null detail and leaves the empty view up.
                setLoadingState()
            }

            FLAG_RELOAD_NEXT -> {
                // A failure tagged FLAG_RELOAD_NEXT retries the detail with the normal detail
                // flag, so a second failure ends in the branch above.
                loadGameInfo(FLAG_FETCH_GAME_DETAIL)
            }

            else -> {
                // Any other flag falls back to the base activity's error handling.
                super.error(throwable, flag)
            }
        }
    }

    fun onGameDetailLoaded(jsonObject: ResponseItem<GameDetailBean?>?, flag: Int) {
        // A null answer clears the detail. The calls below then mostly skip their work, and
        // setLoadingState shows the empty view.
        gameDetail = jsonObject?.data
        // A link's start shows its loading before the detail's setLoadingState ends it, as in updateGame.
        if (linkStartPending) {
            linkStartPending = false
            handleGameStartIntent(null)
        }

        setLoadingState()

        // Market info is fetched again for each detail, so switching games drops the old game's
        // market entry.
        checkMarketGameInfo()

        LogUtils.iTag("SlyApp-GameDetailActivity", "post GameStatusEvent to BaseStartGameActivity")
        // This activity also receives the event and redraws its start button through
        // refreshStartButton.
        EventBus.getDefault().post(GameStatusEvent())
        val glide = Glide.with(this)

        glide.load(gameDetail?.image_vertical)
            .priority(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .listener(object : RequestListener<Drawable> {

                override fun onResourceReady(
                    resource: Drawable, model: Any, target: Target<Drawable>?,
                    dataSource: DataSource, isFirstResource: Boolean
                ): Boolean {

                    // The image is set through runOnUiThread and the backgrounds through post, so
                    // the views are touched on the main thread whichever thread calls the
                    // listener. Palette generates its colours asynchronously.
                    resource?.let { drawable ->
                        runOnUiThread {
                            setRoundedImage(drawable)
                        }
                        Palette.from(ImageUtils.drawable2Bitmap(drawable)).generate {
                            applyPalette(drawable, it)
                        }
                    }
                    // Returning false leaves the normal Glide handling in place.
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?, model: Any?,
                    target: Target<Drawable>, isFirstResource: Boolean
                ): Boolean {
                    return false
                }

                private fun setRoundedImage(resource: Drawable) {
                    viewBinding?.gameImg?.setImageDrawable(resource)
                }

                private fun applyPalette(originDrawable: Drawable, palette: Palette?) {
                    val color = palette?.mutedSwatch
                    // Without a muted swatch, black_40 is used. The top background stacks the
                    // image, that colour and the gradient, in this order.
                    val colorDrawable: ColorDrawable = if (color == null) {
                        ColorDrawable(resources.getColor(R.color.black_40))
                    } else {
                        ColorDrawable(color.rgb)
                    }
                    val gradient = ContextCompat.getDrawable(this@GameDetailActivity, R.drawable.bg_top_gr)
                    val ld = LayerDrawable(arrayOf(originDrawable, colorDrawable, gradient))
                    viewBinding?.topBackground?.post { setTopBackground(ld) }

                    val sw = palette?.darkMutedSwatch
                    viewBinding?.gameMessageBll?.post { applyBackgroundColor(sw) }
                }

                private fun setTopBackground(ld: LayerDrawable) {
                    viewBinding?.topBackground?.background = ld
                }

                private fun applyBackgroundColor(palette: Palette.Swatch?) {
                    val binding = viewBinding?.gameMessageBll ?: return
                    val shape = GradientDrawable()
                    shape.shape = GradientDrawable.RECTANGLE
                    shape.cornerRadius = resources.getDimension(R.dimen.st_dp_8)

                    // Without a dark muted swatch, the info box falls back to black_40, drawn as a
                    // rectangle with 8 dp corners.
                    val color = palette?.rgb ?: resources.getColor(R.color.black_40)
                    shape.setColor(color)
                    binding.background = shape
                }
            }).submit()

        // gameType must be set before the calls below: updateDetailsButtons and updateArchiveEntry
        // branch on it.
        updateGameType()

        bindGameDetail(jsonObject?.data)
        updateStartButtons()
        updateArchiveEntry()
        HttpUtilV2.fetchGameChangelog(this, gameId)

        updateCollectState()
        updateActionButtons()
        // A new comment fragment is built for each detail, and it feeds showCommentList with the
        // first review.
        loadCommentSection()
        // showFastIn is a one-shot flag. It is cleared before the refresh is scheduled, so each
        // detail load triggers at most one refresh.
        if (showFastIn) {
            showFastIn = false
            mainHandler.postDelayed({
                onRefreshDataClick(this)
            }, 100L)
        }
    }

    var commentFragment: Fragment? = null

    @SuppressLint("WrongConstant")
    fun openRoom(roomID: String?, roomMode: String) {
        LogUtils.d("GameDetailActivity -> openRoom(): $roomID")

        if (TextUtils.isEmpty(SharedPreferenceUtil.token)) {
            toLogin()
        } else {
            // The room is saved before the check, so the confirm dialog reads these values back.
            // An empty room id or mode stops here with only a log.
            saveRoomId(roomID)
            saveRoomMode(roomMode)

            if (!TextUtils.isEmpty(currentRoomId()) && !TextUtils.isEmpty(
                    currentRoomMode()
                )
            ) {
                // The dialog is posted to the UI thread, so openRoom may be called from a network
                // callback.
                runOnUiThread {
                    openSecondaryDialog(this)
                }
            } else {
                LogUtils.d("GameDetailActivity -> room mode is null or room id is null")
            }
        }
    }

    private var scrollOffset = 0

    /**
     * Kept so each rebuild of the preview strip removes the previous scroll listener, instead of
     * stacking one more each time.
     */
    private var previewScrollListener: RecyclerView.OnScrollListener? = null

    // Rebuilds the preview strip in place of its placeholder, brings it back to the first item
    // and starts the first video once the new items are laid out
    private val hideLogoTask = Runnable {
        updateGamePreviewDetails()
        // The scroll task is posted first, so the strip is back at position 0 before the delayed
        // video start looks at position 0.
        mainHandler.post(roomScrollRunnable)
        mainHandler.removeCallbacks(delayRunnable)
        mainHandler.postDelayed(delayRunnable, 500)
    }

    fun readIntentExtras() {
        // Falls back to 0 when the extra is absent; loadGameInfo runs only after the extras are read.
        gameId = intent.getLongExtra("game_id", 0L)
        showFastIn = intent.getBooleanExtra("show_fast_in", false)
        tabIndex = intent.getIntExtra("tab_index", 0)
        loadGameInfo(FLAG_FETCH_GAME_DETAIL)
    }

    // Reposts the task so that only one pending run remains
    fun scheduleRefresh() {
        // Detail loads and relay answers both call this. Removing first collapses several calls in
        // one frame into a single rebuild.
        mainHandler.removeCallbacks(hideLogoTask)
        mainHandler.post(hideLogoTask)
    }

    fun showFirstCommentData(data: GameCommentListBean.CommentBean) {
        LogUtils.d("showFirstCommentData 3")
        // Only a GameDetailCommentCenterAdapter takes the data. Before showCommentList builds it,
        // the call does nothing.
        viewBinding?.recyclerViewComment?.adapter?.let {
            if (it is GameDetailCommentCenterAdapter) {
                it.setFirstCommentData(data)
            }
        }
    }

    fun updateBindStatus() {
        // Only for games with the account flag and a logged-in user. The label counts locally
        // stored accounts for this game: none reads "未绑定", one or more reads "已绑定".
        if (canUseGame()) {
            val accounts = AccountDBHelper.getInstance()?.getAccountsByGameId(gameId)
            val size = accounts?.size ?: 0
            if (size == 0) {
                viewBinding?.rlGameAccountBind?.text = "未绑定"
                viewBinding?.rlGameAccountBindShort?.text = "未绑定"
            } else {
                viewBinding?.rlGameAccountBind?.text = "已绑定"
                viewBinding?.rlGameAccountBindShort?.text = "已绑定"
            }
        }
    }

    fun bindGameDetail(data: GameDetailBean?) {
        // data and the gameDetail field are the same object when called from onGameDetailLoaded. A
        // null detail leaves the header as it was.
        data ?: return

        viewBinding?.run {
            titleDes.text = gameDetail?.name

            // 会员版游戏时, 识别图标显示
            tvGameVipImage.visibility = if (isMemberAllowed()) View.VISIBLE else View.GONE

            val name = gameDetail?.name
            if (name != null) {
                tvGameNameContent.run {
                    // Games with attr flag 1 get the own-account icon before the name. SpanUtils,
                    // built with the view, writes the result into it.
                    if (AppUtil.hasFlag(gameDetail?.attr ?: 0, 1)) {
                        SpanUtils.with(this)
                            .appendImage(R.mipmap.icon_account_own, SpanUtils.ALIGN_CENTER)
                            .append(" ")
                            .append(name)
                            .create()
                    } else {
                        tvGameNameContent.text = name
                    }
                }
            }
            tvGameNameEn.text = gameDetail?.info
            tvGameSupport.text = getSupportText()

            // A game with status 0 hides the score (space kept) and the source line.
            if (isGameDisabled()) {
                flScoreArea.visibility = View.INVISIBLE
                sourceTvView.visibility = View.GONE
            } else {
                sourceTvView.visibility = View.VISIBLE
                // Source type 2 shows the uploader's avatar, which opens the uploader tip popup.
                // Any other source shows the third-party wording.
                if (data.source != null && data.source?.type == 2) {
                    sourceTvOne.text = "由"
                    uploadImg.visibility = View.VISIBLE
                    sourceTvTwo.visibility = View.VISIBLE
                    GlideImageLoader.getInstance()
                        .loadImage(this@GameDetailActivity, data.source?.user?.avatar, uploadImg)
                } else {
                    sourceTvOne.text = "第三方提供"
                    uploadImg.visibility = View.GONE
                    sourceTvTwo.visibility = View.GONE
                }

                // The score shows only with at least 10 ratings and a score of 6 or more. For
                // example, a 7.2 with 8 ratings stays hidden, and INVISIBLE keeps its space.
                if ((gameDetail?.score_total ?: 0) < 10 || (gameDetail?.score ?: 0F) < 6F) {
                    flScoreArea.visibility = View.INVISIBLE
                } else {
                    flScoreArea.visibility = View.VISIBLE
                }
            }

            tvScore.text = String.format("%.1f", gameDetail?.score)
            val textSpanned: Spanned
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textSpanned = Html.fromHtml(gameDetail?.content, Html.FROM_HTML_MODE_COMPACT)
            } else {
                @Suppress("DEPRECATION")
                textSpanned = Html.fromHtml(gameDetail?.content)
            }
            gameDesTv.run {
                text = textSpanned
                // The trim runs once just before the next draw, when the description has been laid
                // out and its lines can be measured.
                OneShotPreDrawListener.add(
                    this,
                    DescriptionTrimRunnable(this, gameDesTv, this@GameDetailActivity)
                )
            }

            // Missing or empty tags make the row INVISIBLE rather than GONE, so the layout keeps
            // its height.
            if (TextUtils.isEmpty(gameDetail?.tags)) {// 不显示标签也占用空间
                recyclerViewTag.visibility = View.INVISIBLE
            } else {//有标签时
                recyclerViewTag.apply {
                    visibility = View.VISIBLE
                    setHasFixedSize(true)
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    adapter =
                        TagAdapter(R.layout.tag_item_view_white,
                            gameDetail!!.tags?.split(",")?.toMutableList(),
                            R.drawable.tag_bg_shape_game_detail,
                            resources.getColor(R.color.white_60)
                        ).apply {
                            setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
                                onSearchTagClick(this@GameDetailActivity, adapter, view, position)
                            }
                        }
                }
            }

            tvGameDes.setOnClickListener(object : OnViewClickListener() {
                override fun onViewClick(v: View?) {
                    EventTracker.trackClick(ActivityUtils.getTopActivity(), viewBinding?.shareImg, "游戏详情页", "游戏简介", "")
                    val gameDBean = gameDetail

                    val textSpanned: Spanned?
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        textSpanned = Html.fromHtml(gameDBean?.content, Html.FROM_HTML_MODE_COMPACT)
                    } else {
                        @Suppress("DEPRECATION")
                        textSpanned = Html.fromHtml(gameDBean?.content)
                    }

                    textSpanned ?: return
                    // The intro popup is anchored to the description box's window position, 8 dp
                    // right of its left edge and 4 dp above its bottom.
                    val location = IntArray(2)
                    viewBinding?.tvGameDes?.apply {
                        getLocationInWindow(location)
                        val rect = Rect(
                            location[0],
                            location[1],
                            location[0] + measuredWidth,
                            location[1] + measuredHeight
                        )
                        SimpleAttachPopup(
                            this@GameDetailActivity,
                            textSpanned,
                            rect.left + SizeUtils.dp2px(8f),
                            rect.bottom - SizeUtils.dp2px(4f),
                            this@GameDetailActivity.resources.getDimensionPixelSize(R.dimen.game_detail_intro_popup_width)
                        ).showPopup()
                    }

                }
            })
        }

        // Recommendations are asked again for every bound detail, so a switched game gets its own
        // row.
        refreshRecommendList(true)
    }

    fun bindLastArchive(data: ResponseItem<LastArchiveBean>?) {
        lastArchive = data?.data
        // Groups 1, 2 and 3 map to personal, trial and society archives. A null or unknown group
        // shows the personal label.
        when(lastArchive?.userArchive?.group) {
            1 -> {
                viewBinding?.archiveTypeTv?.setText("个人存档")
            }
            2 -> {
                viewBinding?.archiveTypeTv?.setText("试玩存档")
            }
            3 -> {
                viewBinding?.archiveTypeTv?.setText("社团存档")
            }
            else -> {
                viewBinding?.archiveTypeTv?.setText("个人存档")
            }
        }
        // Only the file name up to its first space is shown; for example "abc def" shows "abc".
        // Without an archive the label reads "暂无存档".
        viewBinding?.archiveTimeTv?.setText(lastArchive?.userArchive?.fileName?.substringBefore(" ") ?: "暂无存档")
        // The buttons are redrawn only once a detail exists, because updateStartButtons reads its
        // status fields.
        if (gameDetail != null) updateStartButtons()
    }

    private var contentFragment: Fragment? = null

    private val refreshRecommendTask = Runnable {
        // The 10 ms task after onResume and the event-driven task use the cached list. A gameId of
        // 0 or less skips them.
        if (gameId > 0) {
            setupRecommendList()
        }
    }

    private fun updateActionButtons() {
        // With both versions and account help, one combined row replaces the two separate entries.
        // Otherwise each shows on its own condition.
        if (hasVersions() && canUseGame()) {
            viewBinding?.rlGameVersions?.visibility = View.GONE
            viewBinding?.rlGameAccountHelp?.visibility = View.GONE
            viewBinding?.rlGameVersionsAccount?.visibility = View.VISIBLE
        } else {
            viewBinding?.rlGameVersionsAccount?.visibility = View.GONE
            viewBinding?.rlGameVersions?.visibility =
                if (!hasVersions()) View.GONE else View.VISIBLE
            viewBinding?.rlGameAccountHelp?.visibility =
                if (!canUseGame()) View.GONE else View.VISIBLE
        }
        updateBindStatus()
    }

    private fun updateGamePreviewDetails() {
        val recyclerViewDetail = viewBinding?.recyclerViewDetail ?: return
        recyclerViewDetail.isNestedScrollingEnabled = true
        val list = ArrayList<DetailPreview>()

        val relayList = getRelayRowList()
        // At most the first 5 relay rooms (indices 0 to 4) lead the strip, then all videos, then
        // all banners. For example, 7 rooms, 1 video and 2 banners make 5 + 1 + 2 = 8 items.
        relayList?.filterIndexed { index, _ ->
            index <= 4
        }?.forEach {
            list.add(DetailPreview(it))
        }

        Log.d(logTag, "total(relay) size = ${list.size}")

        gameDetail?.video?.forEach {
            list.add(DetailPreview(it))
        }

        Log.d(logTag, "total(relay+video) size = ${list.size}")

        gameDetail?.banner?.forEach {
            list.add(DetailPreview(it))
        }

        Log.d(logTag, "total(relay+video+banner) size = ${list.size}")

        val adapter = GameDetailPreviewAdapter(list)
        adapter.setOnItemClickListener { itemAdapter, view, position ->
            val preview = itemAdapter.getItem(position) as DetailPreview
            var videoUrl = preview.videoUrl
            val minLink = view.findViewById<TextView>(R.id.minLink)
            // Links containing "/mx/link/" are replaced with the text of the item's minLink view
            // when it has one. A video URL wins over the area URL.
            if (!videoUrl.isNullOrEmpty() && videoUrl.contains("/mx/link/") && minLink != null) {
                videoUrl = minLink.text.toString()
            }
            var url = preview.areaUrl
            if (!url.isNullOrEmpty() && url.contains("/mx/link/") && minLink != null) {
                url = minLink.text.toString()
            }
            if (!videoUrl.isNullOrEmpty()) {
                WebViewActivity.start(
                    this,
                    videoUrl,
                    getString(R.string.game_introduce)
                )
            } else if (!url.isNullOrEmpty()) {
                WebViewActivity.start(
                    this,
                    url,
                    getString(R.string.game_introduce)
                )
            }
        }
        recyclerViewDetail.adapter = adapter
        previewScrollListener?.let { recyclerViewDetail.removeOnScrollListener(it) }
        recyclerViewDetail.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerViewDetail.layoutManager as LinearLayoutManager? ?: return
                val first = layoutManager.findFirstVisibleItemPosition()
                Log.e(
                    logTag,
                    "onScrolled: $first, ${
                        layoutManager.findViewByPosition(
                            first
                        )
                    }"
                )
            }
        }.also { previewScrollListener = it })

        val runnable = Runnable {
            val layoutManager = recyclerViewDetail.layoutManager as LinearLayoutManager? ?: return@Runnable
            val first = layoutManager.findFirstVisibleItemPosition()
            Log.e(logTag, "onScrolled: $first, ${layoutManager.findViewByPosition(first)}")
        }

        // Logs the first visible item 1.2 s after the rebuild.
        recyclerViewDetail.removeCallbacks(runnable)
        recyclerViewDetail.postDelayed(runnable, 1200)
    }

    private fun updateCommentCenter(commentCenter: GameCommentListBean.CommentBean?) {
        // Only item 0 is replaced, and a null comment leaves the section unchanged.
        val adapter = viewBinding?.recyclerViewComment?.adapter as GameDetailCommentCenterAdapter?
        commentCenter?.let {
            adapter?.setData(0, it)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            Log.i(logTag, "onActivityResult $data")
            // Request code 1 with a societyNo result opens that society's page.
            if (requestCode == 1 && data != null) {
                val societyNo = data.getStringExtra("societyNo")
                societyNo?.let {
                    SocietyMainActivity.start(this, it)
                }
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        CacheMemoryStaticUtils.remove("CATCH_APPLY_RELAY")
        UMShareAPI.get(this).release()
        // Players in the strip's attached children are released before the adapter is dropped, so
        // their video resources are freed.
        viewBinding?.recyclerViewDetail?.run {
            children.forEach {
                it.findViewById<VideoPlayer>(R.id.video_player)?.release()
            }
            adapter = null
        }
        contentFragment = null
        commentFragment = null

        tabFragment2 = null
        tabFragment3 = null
        firstReserveFragment = null
        secondReserveFragment = null
        tabFragment6 = null

        // The event is addressed to RoomDetailActivityV2 and is posted when this page is
        // destroyed.
        EventBus.getDefault().post(LaunchGameEvent(RoomDetailActivityV2::class.java))
    }

    override fun onMessageEvent(messageEvent: MessageEvent) {
        super.onMessageEvent(messageEvent)
        // Each message except GameStatusEvent is handled only when it names this class. A login
        // redraws the buttons, the archive entry, the market entry, the action row and the mod
        // section.
        if (messageEvent is LoginSuccessEvent && GameDetailActivity::class.java == messageEvent.activityClass) {
            updateStartButtons()
            updateArchiveEntry()
            checkMarketGameInfo()
            updateActionButtons()
            showModFragment()
        } else if (messageEvent is SwitchGameEvent && GameDetailActivity::class.java == messageEvent.activityClass) {
            LogUtils.d("GameDetailActivity -> SwitchGameEvent")
            updateGame(messageEvent.gameId, messageEvent.gameType, messageEvent.gameStart)
        } else if (messageEvent is GameSelectSubEvent && GameDetailActivity::class.java == messageEvent.activityClass) {
            LogUtils.d("GameDetailActivity -> GameSelectSubEvent")
            WebViewActivity.start(
                this,
                HttpUtil.buildUrl("/selectSubscribe?gameId=${gameId}"),
                getString(R.string.seletct_subscription)
            )
        } else if (messageEvent is CommentTestDeleteEvent && GameDetailActivity::class.java == messageEvent.activityClass) {
            (commentFragment as GameDetailCommentFragment).deleteComment(messageEvent.commentID)
        } else if (messageEvent is DiscussDeleteEvent && GameDetailActivity::class.java == messageEvent.activityClass) {
        } else if (messageEvent is RefreshCommentFragmentEvent && GameDetailActivity::class.java == messageEvent.activityClass) {
            (commentFragment as GameDetailCommentFragment).refreshComment(
                messageEvent.commentBean,
                messageEvent.commentID
            )
        } else if (messageEvent is RefreshStartGameButtonEvent && GameDetailActivity::class.java == messageEvent.activityClass) {
            setReserveButtonsEnabled(messageEvent.stateEnabled)
        } else if (messageEvent is RoomRelayRefreshEvent && GameDetailActivity::class.java == messageEvent.activityClass) {
            // A relay refresh for another game, or one without a game id, is ignored.
            if (messageEvent.gameId == null || messageEvent.gameId!! != gameId) {
                return
            }
            scheduleRefresh()
        } else if (messageEvent is RefreshGDRecommendGameEvent && GameDetailActivity::class.java == messageEvent.activityClass) {
            LogUtils.d("GameDetailActivity -> RefreshGDRecommendGameEvent")
            val handler = mainHandler
            // Repeated recommendation events within 100 ms collapse into one rebuild.
            handler?.removeCallbacks(refreshRecommendTask)
            handler?.postDelayed(refreshRecommendTask, 100)
        } else if (messageEvent is GameStatusEvent) {
            // GameStatusEvent is handled for any sender, including the one onGameDetailLoaded
            // posts.
            refreshStartButton()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        LogUtils.d("GameDetailActivity --> onNewIntent()")
        super.onNewIntent(intent)
        // The new intent replaces the old one first, so readIntentExtras and handleGameStartIntent
        // read the new extras.
        setIntent(intent)
        readIntentExtras()
        currentTabIndex = -1
    }

    override fun onResume() {
        super.onResume()

        // Bindings may change on other screens, so the bind label is recomputed on each resume.
        updateBindStatus()
        mainHandler.removeCallbacks(refreshRecommendTask)
        mainHandler.postDelayed(refreshRecommendTask, 10)
    }

    override fun onStop() {
        super.onStop()

        // Leaving the page re-enables the start buttons through this activity's own event handler.
        EventBus.getDefault().post(RefreshStartGameButtonEvent(GameDetailActivity::class.java, true))
    }


    fun onGameLibraryResponse(respItem: ResponseItem<List<GameLibraryBean.DataBean>>?) {
        recommendList = respItem?.data
        setupRecommendList()
    }

    private fun shareGame(respItem: ResponseItem<JsonObject>?) {
        val linksJsonObject = respItem?.data
        var links: String? = null
        var title: String? = null
        var descript: String? = null
        var icon: String? = null
        if (linksJsonObject != null) {
            links = linksJsonObject["links"]?.asString
            title = linksJsonObject["title"]?.asString
            descript = linksJsonObject["description"]?.asString
            icon = linksJsonObject["gameLogo"]?.asString
        }

        // Without a links field nothing is shared. Title, description and icon may be null.
        if (links != null) {
            ShareUtil.share(this, links, title, descript, icon)
        }
    }

    //根据游戏类型处理UI
    private fun updateGameType() {
        // Without a detail, gameType keeps its previous value. A game with status 0 is forced to
        // type -1, and its start-button handling then follows the default path.
        var type: Int = gameDetail?.associated_type ?: return

        Log.d(logTag, "updateGameType $gameType, $type")

        if (isGameDisabled()) {
            type = -1
        }

        gameType = type

        //针对不同类型分辨对待
        when (type) {
            1 -> {
                viewBinding?.stGameDescription?.visibility = View.GONE
                viewBinding?.getTimeLl?.visibility = View.GONE
            }
            // Mini games hide and clear the sort row, and updateDetailsButtons keeps it hidden for
            // type 2.
            2 -> {
                viewBinding?.stGameDescription?.visibility = View.VISIBLE
                viewBinding?.tvSortValue?.visibility = View.GONE
                viewBinding?.tvSortValueV2?.visibility = View.GONE
                viewBinding?.getTimeLl?.visibility = View.GONE
                updateSortValue("")
            }

            -1 -> {
                viewBinding?.stGameDescription?.visibility = View.GONE
                viewBinding?.getTimeLl?.visibility = View.GONE
            }
        }
        // The preview strip is rebuilt after each type update, so it always reflects the latest
        // detail.
        scheduleRefresh()
    }

    // 刷新游戏详情数据
    fun loadGameInfo(from: Int) {
        // 加载游戏详情
        HttpUtil.requestGameDetail(gameId, this, from)

        // The loading view stays up until onGameDetailLoaded or the detail error calls
        // setLoadingState.
        onPlaceholder()

        // 刷新转玩室信息
        loadRelayRooms()
    }

    fun openDiscussPublish(it: ResponseItem<CommunityGroup>?) {
        it?.data?.let { groupInfo ->
            val zoneId: Long = gameDetail?.zone_id ?: 0
            val group = Bundle()
            group.putSerializable("discuss_group", groupInfo)
            PublishDiscussActivity.start(this, zoneId, bundle = group, page = currentPage, gameId = gameId)
        }
    }

    /**
     * 转玩列表
     */
    private val relayRows = mutableListOf<RoomRelayListBean.Rows>()
    fun updateRelayRows(it: ResponseItem<RoomRelayListBean>?) {
        // Clearing first means an empty or failed answer leaves no rows from the previous game.
        relayRows.clear()
        it?.data?.rows?.let {
            relayRows.addAll(it)
        }
        // Rows that arrive after the detail still reach the preview strip.
        scheduleRefresh()
    }

    /**
     * 加载转玩室数据
     */
    fun loadRelayRooms() {
        // Relay rooms are requested only when logged in, so logged-out users see only videos and
        // banners in the strip.
        if (!TextUtils.isEmpty(SharedPreferenceUtil.token)) { // 登录后才加载数据
            HttpUtilV2.requestRelayRooms(this, gameId, 8)  // 转玩人数信息
        }
    }

    /**
     * Mod相关信息
     */
    fun updateModSection(bean: GameModBean?, from: Int) {
        // A null bean or a total of 0 hides the section. With mods, the count is shown, and "more"
        // appears above 3.
        if (bean?.total ?: 0 > 0) {  // 有mod数据
            viewBinding?.leWan?.visibility = View.VISIBLE
            viewBinding?.leCount?.text = "${bean?.total ?: 0}"
            viewBinding?.leMore?.visibility = if (bean?.total ?: 0 > 3) View.VISIBLE else View.GONE
        } else {
            viewBinding?.leWan?.visibility = View.GONE
        }
        // The click listeners are rebound on each call, so they always hold the latest bean.
        viewBinding?.leTitle?.setOnClickListener { onModClick(bean, this, it) }
        viewBinding?.leExplanation?.setOnClickListener { onModExplanationClick(this, it) }
    }

    /**
     * 游戏存档信息
     */
    fun updateArchiveEntry() {
        // Archives and play time are fetched only for logged-in users on type 1 games. Their
        // answers come back to bindLastArchive and updatePlayTime.
        if (!TextUtils.isEmpty(SharedPreferenceUtil.token) && 1 == gameType) {
            HttpUtilV2.fetchLastArchive(this, gameId, 8)
            HttpUtilV2.fetchUserGamePlayTime(this, gameId)
        } else {
            viewBinding?.rlUserGameTimeView?.visibility = View.GONE
        }
    }

    fun updateStartButtons() {
        // Three layouts: status 0 shows reserve and fetches the reserve state, start_status 0
        // shows maintenance, and anything else shows start.
        if (isGameDisabled() || isStartDisabled()) {
            viewBinding?.rlStartGame?.visibility = View.GONE
            viewBinding?.rlStartGameAfter?.visibility = View.GONE
            if (isGameDisabled()) {
                viewBinding?.rlReserveGame?.visibility = View.VISIBLE  // 预约
                viewBinding?.rlMaintainGame?.visibility = View.GONE
                viewBinding?.titleStartGame?.text = viewBinding?.rlReserveGame?.text
                if (!TextUtils.isEmpty(SharedPreferenceUtil.token)) {
                    HttpUtil.requestReserveInfo(this, gameId)  // 获取预约信息
                }
            } else {
                viewBinding?.rlReserveGame?.visibility = View.GONE
                viewBinding?.titleStartGame?.visibility = View.GONE
                viewBinding?.rlMaintainGame?.visibility = View.VISIBLE
            }
        } else {
            viewBinding?.rlReserveGame?.visibility = View.GONE
            viewBinding?.rlMaintainGame?.visibility = View.GONE
            viewBinding?.titleStartGame?.visibility = View.VISIBLE
            // The exit label swaps in the exit/return bar, and a saved archive swaps the start
            // button for the archive entry.
            if (TextUtils.equals(viewBinding?.tvStartGame?.text, "退出游戏")) {
                viewBinding?.rlStartGame?.visibility = View.GONE
                viewBinding?.archiveCl?.visibility = View.GONE
                viewBinding?.rlStartGameAfter?.visibility = View.VISIBLE
            } else {
                if (lastArchive != null && lastArchive?.archiveStatus == 1) {
                    viewBinding?.archiveCl?.visibility = View.VISIBLE
                    viewBinding?.rlStartGame?.visibility = View.GONE
                } else {
                    viewBinding?.archiveCl?.visibility = View.GONE
                    viewBinding?.rlStartGame?.visibility = View.VISIBLE
                }
                viewBinding?.rlStartGameAfter?.visibility = View.GONE
            }
            viewBinding?.titleStartGame?.text = viewBinding?.tvStartGame?.text
            viewBinding?.titleStartGame?.setBackgroundResource(R.drawable.bg_outfit_confirm_button_24)
            viewBinding?.titleStartGame?.setTextColor(resources.getColor(R.color.white))
        }
    }

    fun updateMarketBanner(it: ResponseItem<SectionImageBean>?) {
        LogUtils.d("${logTag} updateMarketADData：${it?.data?.images?.size}")
        // 接口返回的数据中，可能包含游戏数据，没有加载到游戏数据时要隐藏
        it?.data?.images?.let { list ->
            val newList = mutableListOf<SectionImageBean.SectionBean>()
            // Market items (target_type "6") are dropped while no market info is known, and the
            // banner hides if nothing remains.
            list.forEach { bean ->
                if (bean.target_type == "6" && marketGameInfo == null) {

                } else {
                    newList.add(bean)
                }
            }
            LogUtils.d("${logTag} updateMarketADData2：${newList.size}")
            if (newList.isNotEmpty()) {
                viewBinding?.rivMarketAd?.visibility = View.VISIBLE

                viewBinding?.rivMarketAd?.setIntercept(false)
                viewBinding?.detailLl?.findViewById<Banner<SectionImageBean.SectionBean, RoomAdsBannerAdapter>>(R.id.riv_market_ad)?.let { banner ->
                    banner.addBannerLifecycleObserver(this)
                    banner.setAdapter(RoomAdsBannerAdapter(newList))
                    banner.setIndicator(RectangleIndicator(this))
                    banner.setOnBannerListener { data, position ->
                        onBannerClick(this, data, position)
                    }
                }

                // 根据屏幕宽度和图片比例设定高度
                var layoutParams = viewBinding?.rivMarketAd?.layoutParams
                // Height is the shorter screen side minus the margins, scaled by 64/336. For
                // example, 1080 px with 48 px margins gives (1080 - 96) × 64 / 336 = 187 px after
                // integer division.
                layoutParams?.height =
                    (minOf(ScreenUtils.getAppScreenWidth(), ScreenUtils.getAppScreenHeight()) - (viewBinding?.rivMarketAd?.marginStart ?: 0) - (viewBinding?.rivMarketAd?.marginEnd ?: 0)) * 64 / 336
                viewBinding?.rivMarketAd?.layoutParams = layoutParams
            } else {
                viewBinding?.rivMarketAd?.visibility = View.GONE
            }
        }
    }

    override fun bindListener() {
        super.bindListener()
        viewBinding?.emptyBackImg?.setOnClickListener {
            onBackPressed()
        }
        viewBinding?.backImg?.setOnClickListener {
            onBackPressed()
        }
        // The shortcut, share and collect buttons use the companion handlers with this activity.
        viewBinding?.shortcut?.setOnClickListener { onShortcutButtonClick(this, it) }
        viewBinding?.shareImg?.setOnClickListener { onShareClick(this, it) }
        viewBinding?.collectImg?.setOnClickListener { onCollectClick(this, it) }
        viewBinding?.rlStartGame?.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v: View?) {
                onEnterButtonClick()
            }
        })
        viewBinding?.rlStartGameV2?.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v: View?) {
                // The V2, exit and title buttons all forward to rlStartGame, so its label decides
                // the action.
                viewBinding?.rlStartGame?.callOnClick()
            }
        })
        viewBinding?.archiveLl?.setOnClickListener(object :OnViewClickListener(){
            override fun onViewClick(v: View?) {
                lastArchive?.let {
                    val group = it.userArchive?.group
                    // convert the archive group to the popup type
                    var type = 0
                    // The popup type order differs from the archive groups: group 1 gives 0, group
                    // 3 gives 1, group 2 gives 2, and any other group gives 0.
                    when (group) {
                        1 -> type = 0
                        2 -> type = 2
                        3 -> type = 1
                    }
                    GdArchivePopup(this@GameDetailActivity, gameId, type)
                        .showPopup()
                }
            }
        })
        viewBinding?.gameDetailExitGame?.setOnClickListener(object :OnViewClickListener(){
            override fun onViewClick(v: View?) {
                viewBinding?.rlStartGame?.callOnClick()
            }
        })
        viewBinding?.gameDetailReturnGame?.setOnClickListener(object : OnViewClickListener(){
            override fun onViewClick(v: View?) {
                // Return goes through startGame with returnGame set, not through the label-driven
                // click.
                GameManager.getInstance().startGame(gameId, returnGame = true)
            }
        })
        viewBinding?.uploadImg?.setOnClickListener(object :OnViewClickListener(){
            override fun onViewClick(v: View?) {
                gameDetail?.apply {
                    source?.user?.tip?.let {
                        val content= AppUtil.formatText(it)
                        if(!TextUtils.isEmpty(content)){
                            // The uploader tip popup opens only when the formatted tip text is not
                            // empty.
                            UploadGameUserPopup(this@GameDetailActivity,content!!).showAt(viewBinding?.uploadImg!!)
                        }
                    }
                }
            }
        })
        viewBinding?.titleStartGame?.setOnClickListener(object :OnViewClickListener(){
            override fun onViewClick(v: View?) {
                // The title button follows the same three states as updateStartButtons: start or
                // return, reserve, or the maintenance toast.
                if (!isGameDisabled() && !isStartDisabled()) {
                    //判断是否是返回游戏
                    if(TextUtils.equals(viewBinding?.titleStartGame?.text,"返回游戏")){
                        viewBinding?.gameDetailReturnGame?.callOnClick()
                    }else {
                        viewBinding?.rlStartGame?.callOnClick()
                    }
                } else if(isGameDisabled()){
                    onReserveClick()
                }else{
                    showMaintainToast()
                }
            }
        })
        viewBinding?.rlReserveGame?.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v: View?) {
                onReserveClick()
            }
        })
        viewBinding?.rlMaintainGame?.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v: View?) {
                showMaintainToast()
            }
        })
        viewBinding?.rlGameVersions?.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v: View?) {
                showOtherVersions()
            }
        })
        viewBinding?.rlGameVersionsShort?.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v: View?) {
                showOtherVersions()
            }
        })
        viewBinding?.rlGameAccountHelp?.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v: View?) {
                openAssistant()
            }
        })
        viewBinding?.rlGameAccountHelpShort?.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v: View?) {
                openAssistant()
            }
        })
        viewBinding?.ivMarketTitle?.setOnClickListener(object :OnViewClickListener(){
            override fun onViewClick(v: View?) {
                if (TextUtils.isEmpty(SharedPreferenceUtil.token)) {
                    toLogin()
                } else {
                    // The market link needs login and does nothing until market info has arrived.
                    marketGameInfo?.apply {
                        openUrl(url)
                    }
                }
            }
        })
        viewBinding?.llChangelog?.setOnClickListener(object :OnViewClickListener(){
            override fun onViewClick(v: View?) {
                 val popup = GameChangelogPopup(this@GameDetailActivity,gameId)
                 XPopup.Builder(this@GameDetailActivity)
                     .hasStatusBarShadow(false)
                     .hasShadowBg(false)
                     .asCustom(popup)
                     .show()
            }
        })

        viewBinding?.welfareLl?.setOnClickListener(object :OnViewClickListener(){
            override fun onViewClick(v: View?) {
                WebViewActivity.start(this@GameDetailActivity, HttpUtil.buildUrl("/welfareCenter"))
            }
        })

        viewBinding?.rechargeLl?.setOnClickListener(object :OnViewClickListener(){
            override fun onViewClick(v: View?) {
                WebViewActivity.start(this@GameDetailActivity, HttpUtil.buildUrl("/fastPay?key=XW_shop_card_time&isPage=1"))
            }
        })

        viewBinding?.moreImg?.setOnClickListener(object :OnViewClickListener(){
            override fun onViewClick(v: View?) {
                // Removes the line limit and sets the full HTML text again, since the trim may
                // have shortened it, then hides the button.
                viewBinding?.gameDesTv?.maxLines = Int.MAX_VALUE
                val sequence = if (Build.VERSION.SDK_INT >= 24) {
                    gameDetail?.content.let {
                        Html.fromHtml(
                            it,
                            Html.FROM_HTML_MODE_COMPACT
                        )
                    }
                } else {
                    gameDetail?.content.let {
                        Html.fromHtml(it)
                    }
                }
                viewBinding?.gameDesTv?.text = sequence
                viewBinding?. moreImg?.visibility=  View.GONE
            }
        })
    }

    override fun setupWindowColors() {
        setStatusBar(android.R.color.transparent, android.R.color.transparent, false, false)
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup): ActivityGameDetailV3Binding {
        return ActivityGameDetailV3Binding.inflate(inflater, container, true)
    }

    override fun shouldHandleBack(): Boolean = true

    fun getRelayRowList(): List<RoomRelayListBean.Rows>? {
        return relayRows
    }

    /** 处理游戏相关的接口返回 */
    fun onResponseItem(item: ResponseItem<JsonObject>?, code: Int) {
        // Every JsonObject answer passes through here. handleGameResponse picks the handling by
        // its code.
        handleGameResponse(gameId, item, code, society)
    }

    /** 刷新游戏 */
    fun refreshGameData() {
        requestGameStatus()
    }

    /** The share links of the game shown here; the answer goes to shareGame. */
    fun requestShareLinks() {
        // The game id is the only parameter besides the common ones.
        val map = mutableMapOf("gameId" to gameId.toString())
        HttpClient.get(
            url = HttpUtil.buildUrlV2(ApiEndpoints.SHARE_GAME_LINKS_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = GameResponseCallback(this, FLAG_FETCH_SHARE_LINKS)
        )
    }

    fun requestGameStatus() {
        // Code 2 marks the answer as a status check in handleGameResponse.
        HttpUtil.getGameStatus(this, gameId, 2)
    }

    fun requestSteamCdk(code: Int) {
        // The config key is built per game from this page's gameId.
        HttpUtil.getConfigByKey(this, "steam_cdk1_$gameId", code)
    }

    /**
     * 判断是否能使用游戏
     */
    fun canUseGame(): Boolean {
        // True only when attr has flag 1 and a token exists. Both the account-help entries and the
        // bind label depend on it.
        return AppUtil.hasFlag(
            gameDetail?.attr ?: 0,
            1
        ) && !TextUtils.isEmpty(SharedPreferenceUtil.token)
    }

    private fun isStartDisabled(): Boolean {
        return gameDetail?.start_status == 0
    }

    private fun isGameDisabled(): Boolean {
        return gameDetail?.status == 0
    }

    /** 是否存在可选版本 */
    fun hasVersions(): Boolean {
        // A missing or empty version list counts as none.
        return gameDetail?.versions != null && (gameDetail?.versions?.size ?: 0) > 0
    }

    // True for a member-only game: the VIP badge, the VIP start text and the start gate follow it
    fun isMemberAllowed(): Boolean {
        // Member type alone decides this. isVip checks whether the user's own membership covers
        // that type.
        return AppUtil.isMemberType(gameDetail?.member_type)
    }

    /** 根据收藏状态更新收藏按钮 */
    fun updateCollectState() {
        // A detail not loaded yet, or one without a collected flag, shows the game as not
        // collected.
        viewBinding?.collectImg?.isActivated = gameDetail?.collected == true
    }

    private fun showMaintainToast() {
        // Used by the maintenance button and by the title button while start_status is 0.
        showToast("\u6e38\u620f\u66f4\u65b0\u7ef4\u62a4\u4e2d\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
    }

    private fun openAssistant() {
        AssistantActivity.start(this)
    }

    /**
     * The reviews of the game shown here live in their own fragment, kept without a place on the
     * page; it hands its first review to showCommentList. A new game gets a new fragment.
     */
    fun loadCommentSection() {
        // The old fragment is removed and the new one added in one transaction, so only one
        // "game_comments" fragment exists after the commit.
        val transaction = supportFragmentManager.beginTransaction()
        commentFragment?.let { transaction.remove(it) }
        val fragment = GameDetailCommentFragment.newInstance(gameId)
        commentFragment = fragment
        transaction.add(fragment, "game_comments").commitAllowingStateLoss()
    }

    fun loadComments(type: Int, comment: GameCommentListBean.CommentBean? = null) {}

    fun onTabChanged(index: Int) {}

    fun onRefresh() {}

    // The room openRoom was asked for, read back by openSecondaryDialog
    private var roomId: String? = null
    /**
     * Both stay null until openRoom saves them, and openSecondaryDialog then opens nothing.
     */
    private var roomMode: String? = null

    fun saveRoomId(id: String?) {
        roomId = id
    }

    fun saveRoomMode(mode: String?) {
        roomMode = mode
    }

    fun currentRoomId(): String? = roomId

    fun currentRoomMode(): String? = roomMode

    /**
     * Holds only the last built popup. findFastPopup ignores it when it belongs to another game.
     */
    private var fastPopup: FastQueuePopup? = null

    /**
     * The queue popup of the game shown here, or null when none was built for it.
     */
    fun findFastPopup(): FastQueuePopup? = fastPopup?.takeIf { it.gameId == gameId }

    /**
     * Shows the queue of a game waiting in the fast queue: its place, whether it is sped up, and the
     * place it held before.
     */
    fun startFastGame(gameId: Long, sort: Long, isFast: Int, fastPreSort: Int) {
        // The queue is set before the popup is shown, and its view shows the stored values when it
        // is first built.
        val popup = FastQueuePopup(this, gameId)
        popup.setQueue(sort, isFast, fastPreSort)
        fastPopup = popup
        XPopup.Builder(this)
            .dismissOnTouchOutside(true)
            .asCustom(popup)
            .show()
    }

    /**
     * Shows the market bubble while market info is known, and closes one left from before otherwise.
     */
    fun refreshMarketState() {
        // The choice follows only whether market info is known. showMarketFloatPopup still applies
        // its daily and icon checks.
        if (marketGameInfo != null) {
            showMarketFloatPopup()
        } else {
            dismissMarketFloatPopup(this)
        }
    }

    fun enterGameFlow() {
        // A game already waiting in the queue here shows that queue instead of starting again.
        if (tryResumeFastGame()) return
        // A queued fast game shows its queue and stops the start.
        onEnterButtonClick()
    }

    /**
     * Shown while the detail loads; setLoadingState ends it.
     */
    fun onPlaceholder() {
        showLoading()
    }

    /**
     * Ends the loading; without a detail the empty view stays up so the page can still be left.
     */
    fun setLoadingState() {
        hideLoading()
        // Passing whether the detail is missing keeps the empty view and its back button exactly
        // when nothing loaded.
        setImmersiveStatusBar(gameDetail == null)
    }

    /**
     * A status answer (code 2) that no longer matches the detail shown reloads it, so the start,
     * reserve and maintain buttons follow; otherwise only the start buttons are redrawn.
     */
    fun handleGameResponse(gameId: Long, item: ResponseItem<JsonObject>?, code: Int, society: MySocietyBean?) {
        // Share links are handled before the data check, and a share answer without data reaches
        // shareGame, which then shares nothing.
        if (code == FLAG_FETCH_SHARE_LINKS) {
            shareGame(item)
            return
        }
        val json = item?.data ?: return
        // Only status answers (code 2) with data go on, and any other code is dropped here.
        if (code != 2) return
        val status = json.get("status")?.asInt
        val startStatus = json.get("start_status")?.asInt
        // Either field differing from the shown detail reloads it. For example, shown status 1 and
        // answered status 0 reload the page into reserve mode, while matching fields only redraw
        // the start buttons.
        if ((status != null && status != gameDetail?.status) || (startStatus != null && startStatus != gameDetail?.start_status)) {
            loadGameInfo(FLAG_FETCH_GAME_DETAIL)
        } else {
            refreshStartButton()
        }
    }

    /**
     * True when the user's running membership covers this game's member type.
     */
    fun isVip(): Boolean {
        // No member type gives false. Otherwise the user's running memberships must contain it and
        // the membership must still be valid.
        val memberType = gameDetail?.member_type ?: return false
        return AppUtil.currentUser?.member_info?.using?.contains(memberType) == true && AppUtil.isMemberValid()
    }

    /**
     * Offers the subscription page of the game to a user whose membership does not cover it.
     */
    fun showVipTip(gameId: Long) {
        // Only the confirm button opens the subscription page for the given game.
        val popup = CommonPopupV2(this, "会员专享", "该游戏为会员专享，开通会员后即可畅玩", "取消", "去开通")
        popup.setOnMyClickListener(object : OnMyClickListener {
            override fun onClick(view: View?) {
                if (view?.id == R.id.btn_ok) {
                    WebViewActivity.start(
                        this@GameDetailActivity,
                        HttpUtil.buildUrl("/selectSubscribe?gameId=${gameId}"),
                        getString(R.string.seletct_subscription)
                    )
                    popup.dismiss()
                }
            }
        })
        popup.showPopup()
    }

    /**
     * Market pages open in the bridge web view, which carries the market's proxy settings.
     */
    fun openUrl(url: String?) {
        // An empty or null URL opens nothing.
        if (url.isNullOrEmpty()) return
        BridgeWebViewActivity.launch(this, url)
    }

    fun updateSortValue(value: String) {
        viewBinding?.tvSortValue?.text = value
        viewBinding?.tvSortValueV2?.text = value
    }

    /**
     * The queue of a game in the fast queue; refreshContent reads it again from the float ball.
     */
    class FastQueuePopup(context: Context, val gameId: Long) : CenterPopupView(context) {
        /**
         * Values kept so showQueue can draw them once the text view exists.
         */
        private var sort = 0L
        private var isFast = 0
        private var fastPreSort = 0
        private var queueText: TextView? = null

        fun setQueue(sort: Long, isFast: Int, fastPreSort: Int) {
            this.sort = sort
            this.isFast = isFast
            this.fastPreSort = fastPreSort
            showQueue()
        }

        fun refreshContent() {
            // Answers for another game are ignored. A null sort keeps the old place, while missing
            // fast values reset to 0.
            val onlineGame = GameFloatBallManager.getInstance().getGameFloatBean()?.onlineGame ?: return
            if (onlineGame.gameId != gameId) return
            setQueue(onlineGame.sort?.toLong() ?: sort, onlineGame.isFast ?: 0, onlineGame.fastPreSort ?: 0)
        }

        private fun showQueue() {
            // The pre-fast place shows only when fast and above zero. For example, fast with sort
            // 3 and pre 12 reads "排队速进中，当前排第 3 位（速进前第 12 位）".
            val state = if (isFast == 1) "排队速进中" else "排队中"
            // queueText is null until createImplView builds it, so an earlier setQueue only stores
            // the values.
            queueText?.text = if (isFast == 1 && fastPreSort > 0) {
                "$state，当前排第 $sort 位（速进前第 $fastPreSort 位）"
            } else {
                "$state，当前排第 $sort 位"
            }
        }

        override fun createImplView(): View {
            val padding = SizeUtils.dp2px(20f)
            return LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                setPadding(padding, padding, padding, padding)
                setBackgroundResource(R.color.white)
                addView(TextView(context).also { queueText = it })
                addView(TextView(context).apply {
                    text = context.getString(R.string.i_know)
                    setPadding(0, padding, 0, 0)
                    // The confirm text dismisses the popup, and findFastPopup can still find and
                    // show it again.
                    setOnClickListener { dismiss() }
                })
                showQueue()
            }
        }
    }
}
