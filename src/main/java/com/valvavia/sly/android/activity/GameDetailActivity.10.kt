package com.valvavia.sly.android.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.util.Consumer
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearSnapHelper
import com.google.gson.JsonObject
import com.valvavia.sly.android.bean.GameDetailBean
import com.valvavia.sly.android.bean.MarketGameInfoBean
import com.valvavia.sly.android.bean.RoomRelayListBean
import com.valvavia.sly.android.bean.comment.GameCommentListBean
import com.valvavia.sly.android.bean.game.LastArchiveBean
import com.valvavia.sly.android.bean.society.MySocietyBean
import com.valvavia.sly.android.databinding.ActivityGameDetailV3Binding
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil

/**
 * 游戏详情页面
 * 
 * 显示游戏详细信息、版本列表、评论等
 * 使用ViewBinding
 * 
 */
class GameDetailActivity : VbBaseActivity<ActivityGameDetailV3Binding>() {

    companion object {
        private const val KEY_GAME_ID = "game_id"
        private const val KEY_SHOW_FAST_IN = "show_fast_in"
        private const val KEY_OTHERS = "others"
        private const val KEY_TAB_INDEX = "tab_index"

        fun start(activity: Activity, gameID: Long?, showFastIn: Boolean = false, bundle: Bundle? = null, tabIndex: Int = 0) {
            activity.startActivity(Intent(activity, GameDetailActivity::class.java).apply {
                putExtra(KEY_GAME_ID, gameID)
                putExtra(KEY_SHOW_FAST_IN, showFastIn)
                putExtra(KEY_TAB_INDEX, tabIndex)
                // Extra bundle is only attached when one is given.
                bundle?.let {
                    putExtra(KEY_OTHERS, bundle)
                }
            })
        }
    }

    override fun setupWindowColors() {
        setStatusBar(android.R.color.transparent, android.R.color.transparent, false, false)
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup): ActivityGameDetailV3Binding {
        return ActivityGameDetailV3Binding.inflate(inflater, container, true)
    }

    override fun shouldHandleBack(): Boolean = true

    var gameId = 0L
    private var gameDetail: GameDetailBean? = null
    private var society: MySocietyBean? = null
    private var lastArchive: LastArchiveBean? = null

    private var commentFragment: Fragment? = null
    private var marketGameInfo: MarketGameInfoBean? = null

    val snapHelper = LinearSnapHelper()

    private val mHandler by lazy {
        Handler(Looper.getMainLooper())
    }

    private val relayRows = mutableListOf<RoomRelayListBean.Rows>()

    /**
     * Never returns null; it hands out the same list instance, so callers see later changes to it.
     */
    fun getRelayRowList(): List<RoomRelayListBean.Rows>? {
        return relayRows
    }

    /** 处理游戏相关的接口返回 */
    fun onResponseItem(item: ResponseItem<JsonObject>?, code: Int) {
        // society may still be null here if it has not been fetched yet.
        handleGameResponse(gameId, item, code, society)
    }

    /** 刷新游戏 */
    fun refreshGameData() {
        requestGameStatus()
    }

    fun requestGameStatus() {
        HttpUtil.getGameStatus(this, gameId, 2)
    }

    fun requestSteamCdk(code: Int) {
        // The key carries the game id, e.g. gameId 42 gives "steam_cdk1_42"; the caller's code
        // comes back with the response.
        HttpUtil.getConfigByKey(this, "steam_cdk1_$gameId", code)
    }

    /**
     * 判断是否能使用游戏
     */
    fun canUseGame(): Boolean {
        // Needs bit 1 of attr and a non-empty login token; before the detail loads attr counts as
        // 0, so this is false.
        return AppUtil.hasFlag(
            gameDetail?.attr ?: 0,
            1
        ) && !TextUtils.isEmpty(SharedPreferenceUtil.token)
    }

    private fun isStartDisabled(): Boolean {
        // Before the detail loads, null == 0 is false, so starting is not treated as disabled.
        return gameDetail?.start_status == 0
    }

    private fun isGameDisabled(): Boolean {
        // As above, a missing detail does not count as disabled.
        return gameDetail?.status == 0
    }

    /** 是否存在可选版本 */
    fun hasVersions(): Boolean {
        // False for both a null and an empty version list.
        return gameDetail?.versions != null && (gameDetail?.versions?.size ?: 0) > 0
    }

    fun isMemberGame(): Boolean {
        return AppUtil.isMemberType(gameDetail?.member_type)
    }

    /** 根据收藏状态更新收藏按钮 */
    fun updateCollectState() {
        // Call only after the detail has loaded: a null gameDetail or a null collected value
        // throws here.
        viewBinding?.collectImg?.isActivated = gameDetail?.collected!!
    }

    private fun showMaintainToast() {
        showToast("\u6e38\u620f\u66f4\u65b0\u7ef4\u62a4\u4e2d\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
    }

    private fun openAssistant() {
        AssistantActivity.start(this)
    }

    fun loadComments(type: Int, comment: GameCommentListBean.CommentBean? = null) {}

    fun onTabChanged(index: Int) {}

    fun onRefresh() {}

    private val consumer: Consumer<Any> by lazy { Consumer<Any> { } }

}
