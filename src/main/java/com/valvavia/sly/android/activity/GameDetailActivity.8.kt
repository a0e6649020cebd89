package com.valvavia.sly.android.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.adapter.room.RoomAdsBannerAdapter
import com.valvavia.sly.android.bean.GameDetailBean
import com.valvavia.sly.android.bean.GameModBean
import com.valvavia.sly.android.bean.MarketGameInfoBean
import com.valvavia.sly.android.bean.RoomRelayListBean
import com.valvavia.sly.android.bean.SectionImageBean
import com.valvavia.sly.android.bean.community.group.CommunityGroup
import com.valvavia.sly.android.bean.game.LastArchiveBean
import com.valvavia.sly.android.databinding.ActivityGameDetailV3Binding
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.HttpUtilV2
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator

/**
 * 游戏详情
 */
class GameDetailActivity : VbBaseActivity<ActivityGameDetailV3Binding>() {

    private var gameId = 0L  // 游戏id
    private var gameType = 0  // 游戏类型
    private var gameDetail: GameDetailBean? = null  // 游戏详情
    private var lastArchive: LastArchiveBean? = null  // 游戏最后一次存档
    private var contentFragment: Fragment? = null

    // 刷新游戏详情数据
    fun loadGameInfo(from: Int) {
        // 加载游戏详情
        HttpUtil.requestGameDetail(gameId, this, from)

        onPlaceholder()

        // 刷新转玩室信息
        loadRelayRooms()
    }

    private var currentPage = 1
    fun openDiscussPublish(it: ResponseItem<CommunityGroup>?) {
        // A null response or null data opens nothing.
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
        // The list is cleared first, so a null response leaves it empty instead of stale.
        relayRows.clear()
        it?.data?.rows?.let {
            relayRows.addAll(it)
        }
    }

    /**
     * 加载转玩室数据
     */
    fun loadRelayRooms() {
        if (!TextUtils.isEmpty(SharedPreferenceUtil.token)) { // 登录后才加载数据
            HttpUtilV2.requestRelayRooms(this, gameId, 8)  // 转玩人数信息
        }
    }

    /**
     * Mod相关信息
     */
    fun updateModSection(bean: GameModBean?, from: Int) {
        // A null bean counts as zero and hides the section. The "more" link appears only when
        // there are more than 3 items.
        if (bean?.total ?: 0 > 0) {  // 有mod数据
            viewBinding?.leWan?.visibility = View.VISIBLE
            viewBinding?.leCount?.text = "${bean?.total ?: 0}"
            viewBinding?.leMore?.visibility = if (bean?.total ?: 0 > 3) View.VISIBLE else View.GONE
        } else {
            viewBinding?.leWan?.visibility = View.GONE
        }
        // Listeners are attached even when the section is hidden, and they may receive a null
        // bean.
        viewBinding?.leTitle?.setOnClickListener { onModClick(bean, this, it) }
        viewBinding?.leExplanation?.setOnClickListener { onModExplanationClick(this, it) }
    }

    /**
     * 游戏存档信息
     */
    fun updateArchiveEntry() {
        // Only games of type 1 fetch an archive, and only when logged in. Otherwise the play-time
        // view is hidden.
        if (!TextUtils.isEmpty(SharedPreferenceUtil.token) && 1 == gameType) {
            HttpUtilV2.fetchLastArchive(this, gameId, 8)
        } else {
            viewBinding?.rlUserGameTimeView?.visibility = View.GONE
        }
    }

    fun updateActionButtons2() {
        // Closed takes precedence: it shows the reserve entry. Not started alone shows the
        // maintain entry. In both cases the start buttons are hidden.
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
            // The state is read from the button's displayed text, so this string must match the
            // text set elsewhere exactly.
            if (TextUtils.equals(viewBinding?.tvStartGame?.text, "退出游戏")) {
                viewBinding?.rlStartGame?.visibility = View.GONE
                viewBinding?.archiveCl?.visibility = View.GONE
                viewBinding?.rlStartGameAfter?.visibility = View.VISIBLE
            } else {
                // The archive entry replaces the start button only when archiveStatus is 1. A null
                // archive shows the plain start button.
                if (lastArchive != null && lastArchive?.archiveStatus == 1) {
                    viewBinding?.archiveCl?.visibility = View.VISIBLE
                    viewBinding?.rlStartGame?.visibility = View.GONE
                } else {
                    viewBinding?.archiveCl?.visibility = View.GONE
                    viewBinding?.rlStartGame?.visibility = View.VISIBLE
                }
                viewBinding?.rlStartGameAfter?.visibility = View.GONE
            }
            // The title mirrors the start button's current text.
            viewBinding?.titleStartGame?.text = viewBinding?.tvStartGame?.text
            viewBinding?.titleStartGame?.setBackgroundResource(R.drawable.bg_outfit_confirm_button_24)
            viewBinding?.titleStartGame?.setTextColor(resources.getColor(R.color.white))
        }
    }

    private var marketGameInfo: MarketGameInfoBean? = null
    fun updateMarketBanner(it: ResponseItem<SectionImageBean>?) {
        LogUtils.d("${logTag} updateMarketADData：${it?.data?.images?.size}")
        // 接口返回的数据中，可能包含游戏数据，没有加载到游戏数据时要隐藏
        it?.data?.images?.let { list ->
            val newList = mutableListOf<SectionImageBean.SectionBean>()
            // Items with target_type "6" are dropped while marketGameInfo is null. If every item
            // is dropped, the banner is hidden. A null image list leaves the banner's visibility
            // unchanged.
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
                // Height keeps a 336:64 ratio to the width left after start and end margins. For
                // example, a width of 1080 with 24 margins on each side gives (1080 - 48) * 64 /
                // 336 = 196. Multiplying before dividing keeps integer precision, and the result
                // is truncated.
                layoutParams?.height =
                    (minOf(ScreenUtils.getAppScreenWidth(), ScreenUtils.getAppScreenHeight()) - (viewBinding?.rivMarketAd?.marginStart ?: 0) - (viewBinding?.rivMarketAd?.marginEnd ?: 0)) * 64 / 336
                viewBinding?.rivMarketAd?.layoutParams = layoutParams
            } else {
                viewBinding?.rivMarketAd?.visibility = View.GONE
            }
        }
    }
}
