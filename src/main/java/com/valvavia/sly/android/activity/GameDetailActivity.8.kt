package com.valvavia.sly.android.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.s0_2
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
import js.q_2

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
            PublishDiscussActivity.start(this, zoneId, bundle = group, page = currentPage, gameId = getGameId())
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
        if (!TextUtils.isEmpty(SharedPreferenceUtil.getToken())) { // 登录后才加载数据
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
            mBinding?.leWan?.visibility = View.VISIBLE
            mBinding?.leCount?.text = "${bean?.total ?: 0}"
            mBinding?.leMore?.visibility = if (bean?.total ?: 0 > 3) View.VISIBLE else View.GONE
        } else {
            mBinding?.leWan?.visibility = View.GONE
        }
        // Listeners are attached even when the section is hidden, and they may receive a null
        // bean.
        mBinding?.leTitle?.setOnClickListener { onModClick(bean, this, it) }
        mBinding?.leExplanation?.setOnClickListener { onModExplanationClick(this, it) }
    }

    /**
     * 游戏存档信息
     */
    fun updateArchiveEntry() {
        // Only games of type 1 fetch an archive, and only when logged in. Otherwise the play-time
        // view is hidden.
        if (!TextUtils.isEmpty(SharedPreferenceUtil.getToken()) && 1 == gameType) {
            HttpUtil.requestLastArchive(this, gameId, 8)
        } else {
            mBinding?.rlUserGameTimeView?.visibility = View.GONE
        }
    }

    fun updateActionButtons2() {
        // Closed takes precedence: it shows the reserve entry. Not started alone shows the
        // maintain entry. In both cases the start buttons are hidden.
        if (isClosed() || isNotStarted()) {
            mBinding?.rlStartGame?.visibility = View.GONE
            mBinding?.rlStartGameAfter?.visibility = View.GONE
            if (isClosed()) {
                mBinding?.rlReserveGame?.visibility = View.VISIBLE  // 预约
                mBinding?.rlMaintainGame?.visibility = View.GONE
                mBinding?.titleStartGame?.text = mBinding?.rlReserveGame?.text
                if (!TextUtils.isEmpty(SharedPreferenceUtil.getToken())) {
                    HttpUtil.requestReserveInfo(this, gameId)  // 获取预约信息
                }
            } else {
                mBinding?.rlReserveGame?.visibility = View.GONE
                mBinding?.titleStartGame?.visibility = View.GONE
                mBinding?.rlMaintainGame?.visibility = View.VISIBLE
            }
        } else {
            mBinding?.rlReserveGame?.visibility = View.GONE
            mBinding?.rlMaintainGame?.visibility = View.GONE
            // The state is read from the button's displayed text, so this string must match the
            // text set elsewhere exactly.
            if (TextUtils.equals(mBinding?.tvStartGame?.text, "退出游戏")) {
                mBinding?.rlStartGame?.visibility = View.GONE
                mBinding?.archiveCl?.visibility = View.GONE
                mBinding?.rlStartGameAfter?.visibility = View.VISIBLE
            } else {
                // The archive entry replaces the start button only when archiveStatus is 1. A null
                // archive shows the plain start button.
                if (lastArchive != null && lastArchive?.archiveStatus == 1) {
                    mBinding?.archiveCl?.visibility = View.VISIBLE
                    mBinding?.rlStartGame?.visibility = View.GONE
                } else {
                    mBinding?.archiveCl?.visibility = View.GONE
                    mBinding?.rlStartGame?.visibility = View.VISIBLE
                }
                mBinding?.rlStartGameAfter?.visibility = View.GONE
            }
            // The title mirrors the start button's current text.
            mBinding?.titleStartGame?.text = mBinding?.tvStartGame?.text
            mBinding?.titleStartGame?.setBackgroundResource(R.drawable.bg_outfit_confirm_button_24)
            mBinding?.titleStartGame?.setTextColor(resources.getColor(R.color.white))
        }
    }

    private var marketGameInfo: MarketGameInfoBean? = null
    fun updateMarketBanner(it: ResponseItem<SectionImageBean>?) {
        LogUtils.l("${getLogTag()} updateMarketADData：${it?.data?.images?.size}")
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
            LogUtils.l("${getLogTag()} updateMarketADData2：${newList.size}")
            if (newList.isNotEmpty()) {
                mBinding?.rivMarketAd?.visibility = View.VISIBLE

                mBinding?.rivMarketAd?.setIntercept(false)
                mBinding?.detailLl?.findViewById<Banner<SectionImageBean.SectionBean, RoomAdsBannerAdapter>>(R.id.riv_market_ad)?.let { banner ->
                    banner.addBannerLifecycleObserver(this)
                    banner.setAdapter(RoomAdsBannerAdapter(newList))
                    banner.setIndicator(RectangleIndicator(this))
                    banner.setOnBannerListener { data, position ->
                        onBannerClick(this, data, position)
                    }
                }

                // 根据屏幕宽度和图片比例设定高度
                var layoutParams = mBinding?.rivMarketAd?.layoutParams
                // Height keeps a 336:64 ratio to the width left after start and end margins. For
                // example, a width of 1080 with 24 margins on each side gives (1080 - 48) * 64 /
                // 336 = 196. Multiplying before dividing keeps integer precision, and the result
                // is truncated.
                layoutParams?.height =
                    (q_2.u(s0_2.b(), s0_2.a()) - (mBinding?.rivMarketAd?.marginStart ?: 0) - (mBinding?.rivMarketAd?.marginEnd ?: 0)) * 64 / 336
                mBinding?.rivMarketAd?.layoutParams = layoutParams
            } else {
                mBinding?.rivMarketAd?.visibility = View.GONE
            }
        }
    }
}
