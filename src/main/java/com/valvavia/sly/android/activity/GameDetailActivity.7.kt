package com.valvavia.sly.android.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.room.RoomDetailActivityV2
import com.valvavia.sly.android.activity.society.SocietyMainActivity
import com.valvavia.sly.android.adapter.GameDetailCommentCenterAdapter
import com.valvavia.sly.android.adapter.GameDetailPreviewAdapter
import com.valvavia.sly.android.bean.DetailPreview
import com.valvavia.sly.android.bean.GameDetailBean
import com.valvavia.sly.android.bean.GameLibraryBean
import com.valvavia.sly.android.bean.comment.GameCommentListBean
import com.valvavia.sly.android.databinding.ActivityGameDetailV3Binding
import com.valvavia.sly.android.event.GameSelectSubEvent
import com.valvavia.sly.android.event.GameStatusEvent
import com.valvavia.sly.android.event.LaunchGameEvent
import com.valvavia.sly.android.event.LoginSuccessEvent
import com.valvavia.sly.android.event.MessageEvent
import com.valvavia.sly.android.event.RefreshCommentFragmentEvent
import com.valvavia.sly.android.event.RefreshGDRecommendGameEvent
import com.valvavia.sly.android.event.RefreshStartGameButtonEvent
import com.valvavia.sly.android.event.RoomRelayRefreshEvent
import com.valvavia.sly.android.event.SwitchGameEvent
import com.valvavia.sly.android.event.CommentTestDeleteEvent
import com.valvavia.sly.android.event.DiscussDeleteEvent
import com.valvavia.sly.android.fragment.GameDetailCommentFragment
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.ShareUtil
import com.valvavia.sly.android.view.player.VideoPlayer
import com.umeng.socialize.UMShareAPI
import org.greenrobot.eventbus.EventBus
import com.google.gson.JsonObject

class GameDetailActivity : VbBaseActivity<ActivityGameDetailV3Binding>() {
    private var gameId = 0L
    private var gameType = 0
    private var gameDetail: GameDetailBean? = null
    private var contentFragment: Fragment? = null
    private var commentFragment: Fragment? = null
    private var tabFragment2: Fragment? = null
    private var tabFragment3: Fragment? = null
    private var firstReserveFragment: Fragment? = null
    private var secondReserveFragment: Fragment? = null
    private var tabFragment6: Fragment? = null

    private var gameLibraryList: List<GameLibraryBean.DataBean>? = null

    private val refreshRecommendTask = Runnable {
        // gameId stays 0 until a game is read, so a queued run before that builds nothing.
        if (gameId > 0) {
            setupRecommendList()
        }
    }

    private fun updateActionButtons() {
        // The combined row appears only when both conditions hold. Otherwise each single row
        // follows its own condition, and all three are hidden when neither holds.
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
        // Only indices 0 to 4 pass, so at most five relay rows are shown. For example, 8 rows give
        // 5 previews. Relay rows come first, then videos, then banners, and adapter positions
        // follow that order.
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
            // For "/mx/link/" addresses, the text of the item's minLink view replaces the URL, but
            // only when that view exists in the clicked item. Otherwise the stored URL is used as
            // is.
            if (!videoUrl.isNullOrEmpty() && videoUrl.contains("/mx/link/") && minLink != null) {
                videoUrl = minLink.text.toString()
            }
            var url = preview.areaUrl
            if (!url.isNullOrEmpty() && url.contains("/mx/link/") && minLink != null) {
                url = minLink.text.toString()
            }
            // A non-empty video URL takes priority over areaUrl. If both are empty, the click does
            // nothing.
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
        recyclerViewDetail.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Returns only when no layout manager is set.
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
        })

        // Logs the first visible position once, 1200 ms after the list is set up.
        val runnable = Runnable {
            val layoutManager = recyclerViewDetail.layoutManager as LinearLayoutManager? ?: return@Runnable
            val first = layoutManager.findFirstVisibleItemPosition()
            Log.e(logTag, "onScrolled: $first, ${layoutManager.findViewByPosition(first)}")
        }

        recyclerViewDetail.removeCallbacks(runnable)
        recyclerViewDetail.postDelayed(runnable, 1200)
    }

    private fun updateCommentCenter(commentCenter: GameCommentListBean.CommentBean?) {
        val adapter = viewBinding?.recyclerViewComment?.adapter as GameDetailCommentCenterAdapter?
        commentCenter?.let {
            // Only position 0 of the comment adapter is replaced. A null comment leaves the
            // adapter unchanged.
            adapter?.setData(0, it)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            Log.i(logTag, "onActivityResult $data")
            // Only request code 1 with a non-null "societyNo" extra opens the society page. Other
            // successful results are only logged.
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
        // Only child views attached at this moment are reached, so each player found is released
        // before the adapter is detached.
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

        EventBus.getDefault().post(LaunchGameEvent(RoomDetailActivityV2::class.java))
    }

    override fun onMessageEvent(messageEvent: MessageEvent) {
        super.onMessageEvent(messageEvent)
        // Every branch except GameStatusEvent requires the event's activityClass to be this class.
        // GameStatusEvent refreshes the start button whatever its target.
        if (messageEvent is LoginSuccessEvent && GameDetailActivity::class.java == messageEvent.activityClass) {
            updateActionButtons2()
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
            // Events with a null gameId, or one for another game, are ignored so that only the
            // game shown here is refreshed.
            if (messageEvent.gameId == null || messageEvent.gameId!! != gameId) {
                return
            }
            scheduleRefresh()
        } else if (messageEvent is RefreshGDRecommendGameEvent && GameDetailActivity::class.java == messageEvent.activityClass) {
            LogUtils.d("GameDetailActivity -> RefreshGDRecommendGameEvent")
            val handler = mainHandler
            // Removing the pending task before posting merges a burst of events into one rebuild,
            // 100 ms after the last event.
            handler?.removeCallbacks(refreshRecommendTask)
            handler?.postDelayed(refreshRecommendTask, 100)
        } else if (messageEvent is GameStatusEvent) {
            refreshStartButton()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        LogUtils.d("GameDetailActivity --> onNewIntent()")
        super.onNewIntent(intent)
        // Without setIntent, getIntent() would keep returning the original launch intent, and
        // readIntentExtras would reread the old extras.
        setIntent(intent)
        readIntentExtras()
        // Puts the tab index back to its initial -1 after the new extras are read.
        currentTabIndex = -1
    }

    override fun onResume() {
        super.onResume()

        updateBindStatus()
        // Same removal before posting as for the event path, so each resume queues at most one
        // recommend rebuild.
        mainHandler.removeCallbacks(refreshRecommendTask)
        mainHandler.postDelayed(refreshRecommendTask, 10)
    }

    override fun onStop() {
        super.onStop()

        EventBus.getDefault().post(RefreshStartGameButtonEvent(GameDetailActivity::class.java, true))
    }


    private fun onGameLibraryResponse(respItem: ResponseItem<List<GameLibraryBean.DataBean>>?) {
        // A null response clears the stored list before the recommend list is rebuilt.
        gameLibraryList = respItem?.data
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

        // Sharing needs a links value. Title, description and icon may still be null.
        if (links != null) {
            ShareUtil.share(this, links, title, descript, icon)
        }
    }

    private var currentTabIndex = -1

    //根据游戏类型处理UI
    private fun updateGameType() {
        // Returns without changing gameType when there is no detail or associated_type is null.
        var type: Int = gameDetail?.associated_type ?: return

        Log.d(logTag, "updateGameType $gameType, $type")

        // A closed game is forced to type -1 whatever associated_type says. gameType stores this
        // adjusted value.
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
        scheduleRefresh()
    }

    companion object Launcher {
        /**
         * 跳转游戏详情页
         * @param activity 当前页面
         * @param gameID 游戏ID
         * @param othersParams 从别页传的参数
         * @param tabIndex 详情页二级tab的下标
         */
        fun start(
            activity: Activity,
            gameID: Long?,
            showFastIn: Boolean = false,
            othersParams: Bundle? = null,
            tabIndex: Int = 0
        ) {
            activity.startActivity(
                Intent(activity, GameDetailActivity::class.java).apply {
                    putExtra("game_id", gameID)
                    putExtra("show_fast_in", showFastIn)
                    // tab_index defaults to 0, the first secondary tab of the detail page.
                    putExtra("tab_index", tabIndex)
                    // "others" is put only when given, so the receiver sees no such extra for a
                    // null bundle.
                    if (null != othersParams) {
                        putExtra("others", othersParams)
                    }
                }
            )
        }

    }
}
