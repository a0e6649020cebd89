package com.valvavia.sly.android.activity

import android.text.TextUtils
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.adapter.GameLibraryAdapter
import com.valvavia.sly.android.bean.GameDetailBean
import com.valvavia.sly.android.bean.GameLibraryBean
import com.valvavia.sly.android.bean.ReserveStatusBean
import com.valvavia.sly.android.common.GameFloatBallManager
import com.valvavia.sly.android.databinding.ActivityGameDetailV3Binding
import com.valvavia.sly.android.dialog.CommonPopupV2
import com.valvavia.sly.android.fragment.GameDetailReserveFragment
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import java.math.BigDecimal

class GameDetailActivity : VbBaseActivity<ActivityGameDetailV3Binding>() {
    private var gameId: Long = 0
    private var gameDetail: GameDetailBean? = null
    private var recommendList: List<GameLibraryBean.DataBean>? = null

    private var dayPassCount = 0
    private var nightPassCount = 0
    private var friendPassCount = 0

    private var firstReserveFragment: Fragment? = null
    private var secondReserveFragment: Fragment? = null
    private var tabFragment6: Fragment? = null

    fun setReserveButtonsEnabled(isEnabled: Boolean) {
        viewBinding?.rlStartGame?.isEnabled = isEnabled
        viewBinding?.rlStartGameV2?.isEnabled = isEnabled

        // The highlight colour is used only when the button is enabled and isMemberAllowed()
        // holds; otherwise the text and icon turn black.
        val newColorFirst = viewBinding?.rlStartGame?.isEnabled == true && isMemberAllowed()
        viewBinding?.tvStartGame?.let {
            val color = ResourcesCompat.getColorStateList(
                it.resources, if (newColorFirst) R.color.color_fee4c6 else R.color.black, null
            )
            it.setTextColor(color)
            TextViewCompat.setCompoundDrawableTintList(it, color)
        }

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
        // Only acts while the button shows the unreserved label, so taps after reserving do
        // nothing; with no stored token the user is sent to log in instead of calling the server.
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
            viewBinding?.recyclerViewRecommend?.apply {
                setHasFixedSize(true)
                isNestedScrollingEnabled = false
                layoutManager = LinearLayoutManager(this@GameDetailActivity, RecyclerView.HORIZONTAL, false)
                // Each call installs a new adapter and replaces the previous one.
                GameLibraryAdapter(R.layout.game_detail_recommend_item_view, it)
                    .apply {
                        this.setOnItemClickListener { adapter, view, position ->
                            onRelatedItemClick(it, this@GameDetailActivity, adapter, view, position)
                        }
                    }.let { adapter = it }
            }
        }
    }

    /**
     * Without forceRefresh the cached list is rebuilt; if no list is cached, nothing happens.
     */
    fun refreshRecommendList(forceRefresh: Boolean) {
        if(forceRefresh) {
            HttpUtil.requestRecommendGames(this, gameId)
        } else {
            setupRecommendList()
        }
    }

    fun tryResumeFastGame(): Boolean {
        val data = GameFloatBallManager.getInstance().getGameFloatBean() ?: return false
        val isFastGame = data.onlineGame?.status?.toInt() == 1 && data.onlineGame?.gameId == gameId
        if (isFastGame) {
            if(findFastPopup() == null) {
                // Throws if gameId or sort is null; isFast and fastPreSort fall back to 0.
                startFastGame(data.onlineGame?.gameId!!, data.onlineGame?.sort!!.toLong(), data.onlineGame?.isFast ?: 0, data.onlineGame?.fastPreSort ?: 0)
            } else {
                // A popup that is already showing is left alone; a hidden one is refreshed before
                // it is shown again.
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
        setReservedButtonStyle()
    }

    /**
     * Any online game for a different game counts as active; for this same game it counts only
     * with status 5 and a non-empty ddRid.
     */
    fun hasActiveOnlineRoom(): Boolean {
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

        // A null float bean, an empty ddRid, or a gameType other than 3 or 4 gives false.
        return !TextUtils.isEmpty(data?.onlineRoom?.ddRid) && (data?.onlineRoom?.gameType == 3 || data?.onlineRoom?.gameType == 4)
    }

    fun refreshReserveFragments() {
        (firstReserveFragment as? GameDetailReserveFragment)?.refreshReserveState()
            (secondReserveFragment as? GameDetailReserveFragment)?.refreshReserveState()
            (tabFragment6 as? GameDetailReserveFragment)?.refreshReserveState()
    }

    fun onReserveStatusLoaded(response: ResponseItem<ReserveStatusBean>?) {
        // A null response or null data leaves the button style unchanged.
        response?.data?.let {
            if(it.reserveStatus == 1) {
                setReservedButtonStyle()
            }
        }
    }

    /**
     * Priority is day pass, then night pass, then friend pass, then hidden, then content, so
     * content is shown only when all three counts are zero.
     */
    fun updateButtonText(content: String) {
        viewBinding?.tvSortValue?.visibility = View.VISIBLE
            viewBinding?.tvSortValueV2?.visibility = View.VISIBLE
        if(dayPassCount > 0) {
            // A null member_type leaves the label without a prefix.
            viewBinding?.tvSortValue?.text = "${gameDetail?.member_type?.toUpperCase() ?: ""}享包日畅玩"
            viewBinding?.tvSortValueV2?.text = "${gameDetail?.member_type?.toUpperCase() ?: ""}享包日畅玩"
        } else if(nightPassCount > 0) {
            viewBinding?.tvSortValue?.text = "${gameDetail?.member_type?.toUpperCase() ?: ""}享包夜畅玩"
            viewBinding?.tvSortValueV2?.text = "${gameDetail?.member_type?.toUpperCase() ?: ""}享包夜畅玩"
        } else if(friendPassCount > 0) {
            viewBinding?.tvSortValue?.text = "享随友随意玩"
            viewBinding?.tvSortValueV2?.text = "享随友随意玩"
        } else if(TextUtils.isEmpty(SharedPreferenceUtil.token) || (AppUtil.currentUser?.yoodo ?: "0").toBigDecimal() == BigDecimal.ZERO) {
            viewBinding?.tvSortValue?.visibility = View.GONE
            viewBinding?.tvSortValueV2?.visibility = View.GONE
        } else {
            viewBinding?.tvSortValue?.text = content
            viewBinding?.tvSortValueV2?.text = content
        }
    }

}
