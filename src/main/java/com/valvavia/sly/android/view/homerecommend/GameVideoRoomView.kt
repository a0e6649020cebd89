/*
 * Shows one game as a recommendation card with either a muted, looping preview video or a still
 * image, plus name, score, info and statistics rows. bindGame fills the card from a
 * SectionGameBean.Game, sizes the cover and passes the game id to HttpUtil for statistics;
 * bindStatistics renders a statistics response when it is handed one. The host list drives
 * playback through the RecommendComponent callbacks: autoPlayWhenVisible starts the player once
 * its full height is on screen, and onScrollChanged stops it as it scrolls away. Every click
 * listener reads the bound game when tapped, so after a rebind the taps go to the newest game.
 */
package com.valvavia.sly.android.view.homerecommend

import android.content.Context
import android.graphics.Outline
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.GameDetailActivity
import com.valvavia.sly.android.bean.GameStatisticBean
import com.valvavia.sly.android.bean.SectionGameBean
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.databinding.GameVideoRoomViewBinding
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.view.RecommendComponent
import com.valvavia.sly.android.view.VbFrameLayout
import listener.OnViewClickListener
import kotlin.jvm.JvmOverloads
import com.shuyu.gsyvideoplayer.utils.StorageUtils

/**
 * 视频游戏房间卡片
 */
class GameVideoRoomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : VbFrameLayout<GameVideoRoomViewBinding>(context, attrs), RecommendComponent {

    /**
     * Computed lazily on first use, so AppUtil.getHeroVideoHeight runs only when a scroll check
     * needs it.
     */
    private val mHeight by lazy { AppUtil.getHeroVideoHeight(context) }
    /**
     * Null until bindGame runs; hasVideo and all click handlers read it at call time.
     */
    private var game: SectionGameBean.Game? = null
    /**
     * Kept only to build the click-report label, where a null title is printed as "null".
     */
    private var title: String? = ""
    var currentSectionKey = ""
    /**
     * Defaults to 2 until setSectionInfo replaces it.
     */
    var currentFrom = 2

    fun setTitle(title: String?) {
        this.title = title
    }

    override fun initView() {
        // Keeps the card hidden until bindGame sets the root back to VISIBLE.
        viewBinding?.root?.visibility = View.INVISIBLE
        hideOverlay()
    }

    override fun onScrollChanged(visibleRect: Rect?, scrollState: Int) {
        // Only acts when both the card and its video frame are visible; image-only cards never
        // reach the player logic.
        if (visibility == View.VISIBLE && viewBinding?.flVideo?.visibility == View.VISIBLE) {
            // 可见且有视频控件
            if (getLocalVisibleRect(visibleRect)) {
                // 只处理正在播放或暂停中的视频
                if (viewBinding?.videoPlayer?.isInPlayingState != true && viewBinding?.videoPlayer?.currentState != GSYVideoView.CURRENT_STATE_PAUSE) {
                    // Idle or completed players are left alone, so a card that never started
                    // playing is not paused or released.
                    return
                }
                // 检查当前视频可视区域是否小于视频高度
                val top = visibleRect?.top ?: 0
                val videoHeight = viewBinding?.videoPlayer?.height ?: mHeight
                // The video counts as leaving once the clipped top reaches the player height minus
                // mHeight. For example, with a 600 px player and mHeight 500, a top of 100 or more
                // triggers the stop.
                if (top >= videoHeight - this.mHeight) {
                    LogUtils.iTag("GameVideoRoomView", "当前控件视频区域已进入不可视范围 ${visibleRect?.top}, $scrollState")
                    // State 0 pauses, 1 ends playback through onCompletion, and any other value
                    // goes to GSYVideoManager.releaseAllVideos().
                    when (scrollState) {
                        0 -> viewBinding?.videoPlayer?.onVideoPause()
                        1 -> viewBinding?.videoPlayer?.onCompletion()
                        else -> GSYVideoManager.releaseAllVideos()
                    }
                }
            } else {
                // This branch runs when the card is fully off screen, and it applies the same
                // playing-or-paused guard before stopping.
                if (viewBinding?.videoPlayer?.isInPlayingState != true && viewBinding?.videoPlayer?.currentState != GSYVideoView.CURRENT_STATE_PAUSE) {
                    return
                }
                // 完全不在可视范围,并且当前正在播放
                LogUtils.iTag("GameVideoRoomView", "当前控件完全不在可视范围内，并且当前属于播放状态 $scrollState")
                when (scrollState) {
                    0 -> viewBinding?.videoPlayer?.onVideoPause()
                    1 -> viewBinding?.videoPlayer?.onCompletion()
                    else -> GSYVideoManager.releaseAllVideos()
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Releases this player whenever the card leaves the window, so a recycled card does not
        // keep the decoder running.
        viewBinding?.videoPlayer?.release()
    }

    override fun isRectVisible(rect: Rect?): Boolean {
        // This also overwrites the caller's rect with the visible area, as a side effect.
        return getLocalVisibleRect(rect)
    }

    override fun hasVideo(): Boolean {
        // True only when a game is bound and its video list has at least one entry.
        return this.game?.video?.isNotEmpty() == true
    }

    /**
     * 更新封面高度
     */
    fun updateCoverHeight() {
        val layoutParams = viewBinding?.flVideoCover?.layoutParams
        // The smaller screen side is used, so the width stays the same in landscape. For example,
        // with min(1080, 2340) and a margin_width of 48, the width is 1032.
        val screenWidth = minOf(ScreenUtils.getAppScreenWidth(), ScreenUtils.getAppScreenHeight()) - context.resources.getDimensionPixelSize(R.dimen.margin_width)
        // Integer math keeps the 336:187 ratio, so 1032 * 187 / 336 gives 574 px.
        // SurfaceOutlineProvider clips with the same ratio.
        layoutParams?.height = screenWidth * 187 / 336
        viewBinding?.flVideoCover?.layoutParams = layoutParams
    }

    override fun autoPlayWhenVisible(visibleRect: Rect?) {
        if (visibility == View.VISIBLE && viewBinding?.flVideo?.visibility == View.VISIBLE) {
            // 可见且有视频控件
            if (getLocalVisibleRect(visibleRect) && visibleRect?.top == 0 && visibleRect.bottom >= (viewBinding?.videoPlayer?.height
                    ?: 0)) {
                LogUtils.iTag("GameVideoRoomView", "当前控件视频区域进入可视范围超过了100%,${visibleRect.bottom}")
                if (viewBinding?.videoPlayer?.isInPlayingState == true) {
                    // 正在播放
                } else {
                    LogUtils.iTag("GameVideoRoomView", "开始播放视频")
                    // Looping is switched on before every start, so the preview repeats until
                    // onScrollChanged or detach stops it.
                    viewBinding?.videoPlayer?.setLooping(true)
                    viewBinding?.videoPlayer?.startPlayLogic()
                }
            }
        }
    }


    fun setSectionInfo(type: Int, sectionKey: String) {
        this.currentFrom = type
        this.currentSectionKey = sectionKey

    }

    fun bindGame(gameData: SectionGameBean.Game) {
        // 更新封面高度
        updateCoverHeight()

        viewBinding?.root?.visibility = View.VISIBLE

        clearViewCache()
        this.game = gameData
        // The statistics request is sent before the views are filled; the statistics row stays as
        // it was until bindStatistics receives data.
        requestGameStatistic(gameData.id)
        if (gameData.video?.isNotEmpty() == true) {
            // Only the first video entry is used; any others are ignored.
            val videoBean = this.game?.video?.get(0)
            viewBinding?.ivGameImage?.visibility = GONE
            viewBinding?.flVideo?.visibility = VISIBLE
            videoBean?.src?.let {
                // Points the player at the video src and uses the per-app cache directory taken
                // from the application context, not the view's context.
                viewBinding?.videoPlayer?.setUp(it, true, StorageUtils.getIndividualCacheDirectory(context.applicationContext), "")
                // 基本设置使用
                GSYVideoType.setShowType(4)
                // Mute is set on the shared GSYVideoManager instance, not on this card's player
                // alone.
                GSYVideoManager.instance().setNeedMute(true)
            }
            videoBean?.cover?.let {
                // 初始化Thumb封面
                val coverImg = RoundedImageView(context)
                coverImg.setCornerRadius(
                    context.resources.getDimension(R.dimen.st_dp_8), context.resources.getDimension(R.dimen.st_dp_8), 0f, 0f
                )
                coverImg.scaleType = ImageView.ScaleType.CENTER_CROP
                GlideImageLoader.getInstance().loadImage(context, it, coverImg, placeholder = R.drawable.ic_game_card_placeholder)
                viewBinding?.videoPlayer?.thumbImageView = coverImg

            }
            viewBinding?.videoPlayer?.setNeedShowWifiTip(false)
            viewBinding?.videoPlayer?.setMDisableTouch(true)
            // Clipping the surface container to SurfaceOutlineProvider rounds the video frame
            // itself, not just the thumbnail.
            val container = viewBinding?.videoPlayer?.findViewById<View>(R.id.surface_container)
            container?.apply {
                outlineProvider = SurfaceOutlineProvider(this)
                clipToOutline = true
            }
        } else {
            viewBinding?.ivGameImage?.visibility = VISIBLE
            viewBinding?.flVideo?.visibility = GONE
            // With no video, the static image takes the video frame's place, and scroll callbacks
            // then do nothing.
            GlideImageLoader.getInstance().loadImage(context, this.game?.image, viewBinding?.ivGameImage, placeholder = R.drawable.ic_game_card_placeholder)
        }
        viewBinding?.tvGameName?.text = this.game?.name
        // A null score counts as 0, so the score row shows only for values of 6 or more. For
        // example, "5.9" hides the row and "6.0" shows that same text.
        if ((this.game?.score?.toFloat() ?: 0f) < 6) {
            viewBinding?.llScore?.visibility = GONE
        } else {
            viewBinding?.llScore?.visibility = VISIBLE
            viewBinding?.tvScore?.text = this.game?.score
        }
        viewBinding?.tvGameInfo?.text = this.game?.info

        viewBinding?.llGameInfo?.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v: View?) {
                val activity = ActivityUtils.getTopActivity() ?: return
                GameDetailActivity.start(activity, gameID = this@GameVideoRoomView.game?.id)
                // The report label joins the section key and title with an underscore, for example
                // "hot_Picks". A missing id is sent as "null".
                AppUtil.reportClickEvent(activity, "${this@GameVideoRoomView.currentSectionKey}_${this@GameVideoRoomView.title}", this@GameVideoRoomView.game?.id.toString())

            }
        })

        viewBinding?.viewVideoMask?.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v: View?) {
                // While the video plays, a tap on the mask acts like a tap on the info row and
                // opens the details. Otherwise it starts the player.
                if (viewBinding?.videoPlayer?.isInPlayingState == true) {
                    viewBinding?.llGameInfo?.callOnClick()
                } else {
                    viewBinding?.videoPlayer?.startButton?.callOnClick()
                    // The game id, cut to an Int, is stored as the shared manager's play position;
                    // 0 is used when no game is bound.
                    GSYVideoManager.instance().setPlayPosition(this@GameVideoRoomView.game?.id?.toInt() ?: 0)
                }
            }
        })
    }

    fun bindStatistics(bean: ResponseItem<GameStatisticBean>?) {
        // A null response or null data returns early and leaves the statistics row's visibility as
        // it was.
        bean ?: return
        val statistic = bean.data ?: return

        viewBinding?.llStatistics?.visibility = VISIBLE

        viewBinding?.tvRooms?.text = "房间:${statistic.rooms}"
        viewBinding?.tvSocieties?.text = "社团:${statistic.societies}"
        viewBinding?.tvPosts?.text = "帖子:${statistic.posts}"

        // Each statistics row opens the detail screen on its own tab: 1 for rooms, 2 for
        // societies, 4 for posts.
        viewBinding?.llRooms?.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v: View?) {
                val activity = ActivityUtils.getTopActivity() ?: return
                GameDetailActivity.start(activity, gameID = this@GameVideoRoomView.game?.id, tabIndex = 1)
            }
        })
        viewBinding?.llSocieties?.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v: View?) {
                val activity = ActivityUtils.getTopActivity() ?: return
                GameDetailActivity.start(activity, gameID = this@GameVideoRoomView.game?.id, tabIndex = 2)
            }
        })
        viewBinding?.llPosts?.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v: View?) {
                val activity = ActivityUtils.getTopActivity() ?: return
                GameDetailActivity.start(activity, gameID = this@GameVideoRoomView.game?.id, tabIndex = 4)
            }
        })
    }


    fun requestGameStatistic(
        gameId: Long,
    ) {
        // Passes this view along with the id. Nothing here updates the card directly.
        HttpUtil.getGameStatistic(this, gameId)
    }

    private class SurfaceOutlineProvider(view: View) : ViewOutlineProvider() {
        private val outline = Outline()

        /**
         * A cached Outline is reused and copied into the one the system supplies, so no new
         * Outline is made per call.
         */
        override fun getOutline(view: View, outline: Outline) {
            val radius = view.resources.getDimension(R.dimen.st_dp_16)
            // The clip height comes from the width, not the view height, so a 1032 px wide surface
            // is clipped to 574 px with st_dp_16 corners.
            this.outline.setRoundRect(Rect(0, 0, view.width, (view.width * (187f / 336f)).toInt()), radius)
            outline.set(this.outline)
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup,
        attachToParent: Boolean,
    ): GameVideoRoomViewBinding {
        // Inflates the generated binding into the container given by the VbFrameLayout base class.
        return GameVideoRoomViewBinding.inflate(inflater, container, attachToParent)
    }
}
