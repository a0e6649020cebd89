package com.valvavia.sly.android.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.Log
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.adapter.GameDetailCommentCenterAdapter
import com.valvavia.sly.android.bean.MarketGameInfoBean
import com.valvavia.sly.android.bean.comment.GameCommentListBean.CommentBean
import com.valvavia.sly.android.bean.game.LastArchiveBean
import com.valvavia.sly.android.databinding.ActivityGameDetailV3Binding
import com.valvavia.sly.android.dialog.GDMarketFloatPopup
import com.valvavia.sly.android.fragment.GameDetailCommentFragment
import com.valvavia.sly.android.util.SharedPreferenceUtil
import listener.OnCommentClickListener
import listener.OnMyClickListener
import com.lxj.xpopup.Popups.PopupBuilder

class GameDetailActivity : VbBaseActivity<ActivityGameDetailV3Binding>() {

    private var gameId: Long = 0
    private var gameType = 0

    private var marketFloatPopup: GDMarketFloatPopup? = null
    private var marketGameInfo: MarketGameInfoBean? = null
    private var lastArchive: LastArchiveBean? = null

    companion object Launcher {
        fun start(activity: Activity, gameID: Long?, showFastIn: Boolean = false, bundle: Bundle? = null, tabIndex: Int = 0) {
            val intent = Intent(activity, GameDetailActivity::class.java)
            intent.putExtra("game_id", gameID)
            intent.putExtra("show_fast_in", showFastIn)
            intent.putExtra("tab_index", tabIndex)
            if (bundle != null) {
                // The extra bundle is stored under "others" only when one is given.
                intent.putExtra("others", bundle)
            }
            activity.startActivity(intent)
        }
    }

    /**
     * 显示评论
     */
    fun showCommentList(comment: CommentBean?) {
        // A null comment leaves the section as it is, while an invalid one hides it.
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

            // The adapter and its click listener are created only on the first call; later calls
            // replace the single item at position 0.
            if (it.adapter == null) {
                val adapter = GameDetailCommentCenterAdapter(R.layout.item_game_detail_comment_center_list, arrayOf(comment).toList())
                adapter.setOnMyClickListener(object : OnCommentClickListener {
                    override fun onReplyClick(dataBean: CommentBean) {
                        // Reply, open-comments and user-page actions need a login token; like,
                        // edit, detail and record do not check one here.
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
    fun updateDetailsButtons(detailsBtnText: String?, sort: String?) {
        Log.d("GameDetailActivity", "detailsBtnText $detailsBtnText, $sort, ${isMemberAllowed()}")

        // Closed or not-yet-started games keep their current button state.
        if (isGameDisabled() || isStartDisabled()) return

        // The button looks active only when it is enabled and isMemberAllowed() is true; this also
        // picks the text and icon tint colour.
        val isNormal = if (viewBinding?.rlStartGame?.isEnabled == true && isMemberAllowed()) {
            true
        } else {
            false
        }

        viewBinding?.rlStartGame?.isActivated = isNormal

        // 更新普通开始
        viewBinding?.tvStartGame?.let {
            // For gameType 2 the button shows the fixed start text, or the VIP start text for
            // allowed members, and ignores detailsBtnText.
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

        // The rank is hidden when it is missing and for gameType 2.
        if (sort.isNullOrEmpty() || 2 == gameType) {
            viewBinding?.tvSortValue?.visibility = View.GONE
            viewBinding?.tvSortValueV2?.visibility = View.GONE
        } else {
            viewBinding?.tvSortValue?.visibility = View.VISIBLE
            viewBinding?.tvSortValueV2?.visibility = View.VISIBLE

            // When the button reads the start text or "切换游戏", the rank goes to updateButtonText
            // instead of the "排 n 位" label.
            if (TextUtils.equals(detailsBtnText, getString(if (isMemberAllowed()) R.string.st_game_start_vip else R.string.st_game_start)) ||
                    TextUtils.equals(detailsBtnText, "切换游戏")) {
                updateButtonText(sort)
            } else {
                viewBinding?.tvSortValue?.text = "排 $sort 位"
                viewBinding?.tvSortValueV2?.text = "排 $sort 位"
            }
        }

        val btnText = viewBinding?.tvStartGame?.text

        // A "退出游戏" label means a session is running, so the "返回游戏" block replaces both the start
        // button and the archive panel.
        if (TextUtils.equals(btnText, "退出游戏")) {
            viewBinding?.titleStartGame?.text = "返回游戏"
            viewBinding?.rlStartGameAfter?.visibility = View.VISIBLE
            viewBinding?.rlStartGame?.visibility = View.GONE
            viewBinding?.archiveCl?.visibility = View.GONE
        } else {
            viewBinding?.titleStartGame?.text = viewBinding?.tvStartGame?.text
            viewBinding?.rlStartGameAfter?.visibility = View.GONE
            // With archiveStatus 1, the archive panel takes the start button's place.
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
        // The market bubble is shown at most once a day per game: the last shown time is stored
        // under gameId.
        if (DateUtils.isToday(SharedPreferenceUtil.getMarketGameInfo(gameId))) return
        // The bubble anchors to ivMarketTitle, so with no visible title there is nothing to attach
        // it to.
        if (viewBinding?.ivMarketTitle?.visibility == View.GONE) return

        // Dismiss any bubble still on screen before building a new one, so only one is ever
        // showing.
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
                                // Buying needs a login token; without one the user goes to login
                                // and the url is not opened.
                                if (TextUtils.isEmpty(SharedPreferenceUtil.token)) {
                                    toLogin()
                                    return
                                }
                                openUrl(bean.url)
                            }
                        }
                    }
                }
            })
            val popup = PopupBuilder(this)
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

            // The bubble closes itself three seconds after it is shown.
            mainHandler.postDelayed({ dismissMarketFloatPopup(this) }, 3000L)
        }
    }
}
