package com.valvavia.sly.android.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import androidx.core.view.OneShotPreDrawListener
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valvavia.sly.android.R
import com.valvavia.sly.android.adapter.GameDetailCommentCenterAdapter
import com.valvavia.sly.android.adapter.TagAdapter
import com.valvavia.sly.android.bean.GameDetailBean
import com.valvavia.sly.android.bean.comment.GameCommentListBean
import com.valvavia.sly.android.bean.game.LastArchiveBean
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.databinding.ActivityGameDetailV3Binding
import com.valvavia.sly.android.db.AccountDBHelper
import com.valvavia.sly.android.dialog.SimpleAttachPopup
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.EventTracker
import listener.OnViewClickListener

class GameDetailActivity : VbBaseActivity<ActivityGameDetailV3Binding>() {

    private var gameId: Long = 0
    private var gameDetail: GameDetailBean? = null
    private var isCollected: Boolean = false
    private var lastArchive: LastArchiveBean? = null
    private var scrollOffset = 0

    private lateinit var hideLogoTask: Runnable

    companion object Launcher {
        fun start(activity: Activity, gameID: Long?, showFastIn: Boolean = false, bundle: Bundle? = null, tabIndex: Int = 0) {
            val intent = Intent(activity, GameDetailActivity::class.java)
            intent.putExtra("game_id", gameID)
            intent.putExtra("show_fast_in", showFastIn)
            intent.putExtra("tab_index", tabIndex)
            // The "others" extra is added only when a bundle is given.
            if (bundle != null) intent.putExtra("others", bundle)
            activity.startActivity(intent)
        }
    }

    fun readIntentExtras() {
        // Falls back to 0 when the extra is absent; loadGameInfo runs only after the extras are read.
        gameId = intent.getLongExtra("game_id", 0L)
        isCollected = intent.getBooleanExtra("show_fast_in", false)
        scrollOffset = intent.getIntExtra("tab_index", 0)
        loadGameInfo(FLAG_FETCH_GAME_DETAIL)
    }

    // Reposts the task so that only one pending run remains
    fun scheduleRefresh() {
        handler.removeCallbacks(hideLogoTask)
        handler.post(hideLogoTask)
    }

    fun showFirstCommentData(data: GameCommentListBean.CommentBean) {
        LogUtils.d("showFirstCommentData 3")
        viewBinding?.recyclerViewComment?.adapter?.let {
            if (it is GameDetailCommentCenterAdapter) {
                it.setFirstCommentData(data)
            }
        }
    }

    fun updateBindStatus() {
        if (canUseGame()) {
            val accounts = AccountDBHelper.getInstance()?.getAccountsByGameId(gameId)
            val size = accounts?.size ?: 0
            // A missing helper or a null list counts as zero accounts and shows "未绑定".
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
        // A null detail leaves every view untouched and skips the recommend-list refresh at the
        // end.
        data ?: return

        viewBinding?.run {
            titleDes.text = gameDetail?.name

            // 会员版游戏时, 识别图标显示
            tvGameVipImage.visibility = if (isMemberAllowed()) View.VISIBLE else View.GONE

            val name = gameDetail?.name
            if (name != null) {
                tvGameNameContent.run {
                    // Bit 1 of attr adds the icon in front of the name; a null attr counts as 0,
                    // so it shows the plain name.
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

            // Closed games hide the score area with INVISIBLE, so it keeps its space, while the
            // source row is removed with GONE.
            if (isGameDisabled()) {
                flScoreArea.visibility = View.INVISIBLE
                sourceTvView.visibility = View.GONE
            } else {
                sourceTvView.visibility = View.VISIBLE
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

                // The score area is shown only with at least 10 ratings and a score of at least 6;
                // e.g. 9 ratings at 8.0 stay hidden, and missing values count as 0, so they hide
                // it too.
                if ((gameDetail?.score_total ?: 0) < 10 || (gameDetail?.score ?: 0F) < 6F) {
                    flScoreArea.visibility = View.INVISIBLE
                } else {
                    flScoreArea.visibility = View.VISIBLE
                }
            }

            // One decimal place, e.g. 7.46 shows as "7.5".
            tvScore.text = String.format("%.1f", gameDetail?.score)
            val textSpanned: Spanned
            // FROM_HTML_MODE_COMPACT needs API 24; older devices use the deprecated one-argument
            // call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textSpanned = Html.fromHtml(gameDetail?.content, Html.FROM_HTML_MODE_COMPACT)
            } else {
                @Suppress("DEPRECATION")
                textSpanned = Html.fromHtml(gameDetail?.content)
            }
            gameDesTv.run {
                text = textSpanned
                // Runs once, just before the next draw, when the text has been laid out with the
                // new content; the listener then removes itself.
                OneShotPreDrawListener.add(
                    this,
                    DescriptionTrimRunnable(this, gameDesTv, this@GameDetailActivity)
                )
            }

            if (TextUtils.isEmpty(gameDetail?.tags)) {// 不显示标签也占用空间
                recyclerViewTag.visibility = View.INVISIBLE
            } else {//有标签时
                recyclerViewTag.apply {
                    visibility = View.VISIBLE
                    setHasFixedSize(true)
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    // Tags arrive as one comma-separated string, e.g. "a,b" gives two tag items.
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

                    // No popup is shown when the parsed content is null.
                    textSpanned ?: return
                    // The popup is anchored to the view's rectangle in window coordinates, shifted
                    // right from its left edge and up from its bottom.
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

        refreshRecommendList(true)
    }

    fun bindLastArchive(data: ResponseItem<LastArchiveBean>?) {
        lastArchive = data?.data
        // Groups 1 to 3 get their own label; any other or null group falls back to the
        // personal-archive label.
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
        // Keeps only the text before the first space, e.g. "save 01" shows "save"; a name with no
        // space is shown whole, and a null name shows "暂无存档".
        viewBinding?.archiveTimeTv?.setText(lastArchive?.userArchive?.fileName?.substringBefore(" ") ?: "暂无存档")
        // The action buttons depend on the detail as well, so they are refreshed here only once it
        // has been loaded.
        if (gameDetail != null) updateActionButtons2()
    }

}
