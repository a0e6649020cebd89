package com.valvavia.sly.android.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.Category
import com.valvavia.sly.android.bean.GameDetailBean
import com.valvavia.sly.android.bean.UserGamePlayTimeBean
import com.valvavia.sly.android.common.GameFloatBallManager
import com.valvavia.sly.android.common.GameManager
import com.valvavia.sly.android.databinding.ActivityGameDetailV3Binding
import com.valvavia.sly.android.dialog.GameOtherVersionsPopup
import com.valvavia.sly.android.event.RefreshStartGameButtonEvent
import com.valvavia.sly.android.fragment.game.GameModFragment
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import org.greenrobot.eventbus.EventBus
import listener.OnTopicConfirmListener

class GameDetailActivity : VbBaseActivity<ActivityGameDetailV3Binding>() {
    private var gameId: Long = 0

    private var gameDetail: GameDetailBean? = null
    fun setReservedButtonStyle() {
        viewBinding?.rlReserveGame?.text = "已预约"
        viewBinding?.rlReserveGame?.setBackgroundResource(R.drawable.shape_reserve_detail_finish_btn)
        viewBinding?.rlReserveGame?.setTextColor(resources.getColor(R.color.sign_plan_gray_color))
        viewBinding?.titleStartGame?.setBackgroundResource(R.drawable.shape_reserve_detail_finish_btn)
        viewBinding?.titleStartGame?.setTextColor(resources.getColor(R.color.sign_plan_gray_color))
        // Copies the text just set above, so both buttons read the same.
        viewBinding?.titleStartGame?.text = viewBinding?.rlReserveGame?.text
        refreshReserveFragments()
    }

    private var nightPassCount:Int = 0
    private var dayPassCount:Int = 0
    private var friendPassCount:Int = 0

    fun updatePlayTime(data: ResponseItem<UserGamePlayTimeBean>?){
        // A missing response or field counts as 0, which hides the exclusive-time row.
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
        nightPassCount = data?.data?.play_time_night ?: 0
        dayPassCount = data?.data?.play_time_daily ?: 0
        friendPassCount = data?.data?.limit_free_time ?: 0
        // Runs after the three counts are stored, so the button text reflects the new values.
        updateButtonText((gameDetail?.price_txt ?: ""))
    }



    fun refreshStartButton() {
        LogUtils.d("GameDetailActivity -> changeButtonText")
        // Without a current bean the buttons are left unchanged.
        val bean = GameFloatBallManager.getInstance().getGameFloatBean() ?: return
        val onlineGame = bean.onlineGame
        val gameMoney = gameDetail?.price_txt ?: ""
        val switchGame = "切换游戏"

        // With no online game the button offers a fresh start, and other screens are told to
        // refresh via the event bus.
        if (onlineGame == null || !onlineGame.isHasGameOnline) {
            val startGame =
                getString(if (!isVip()) R.string.st_game_start else R.string.st_game_start_vip)
            updateDetailsButtons(startGame, gameMoney)
            EventBus.getDefault()
                .post(RefreshStartGameButtonEvent(GameDetailActivity::class.java, true))
            return
        }

        val isCurrentGame = onlineGame.gameId == gameId
        when (onlineGame.status) {
            // When queued for this game, the second text is the queue position from sort.
            1 -> if (isCurrentGame) updateDetailsButtons(getQueueStatusText(), onlineGame.sort.toString()) else updateDetailsButtons(
                switchGame,
                gameMoney
            )

            3 -> if (isCurrentGame) {
                val text = if (GameFloatBallManager.getInstance().isGameRunning()) "等待连接" else getString(
                    if (!isVip()) R.string.st_game_start else R.string.st_game_start_vip
                )
                // While in game the price is blanked, since the button only shows a waiting state.
                updateDetailsButtons(text, if (GameFloatBallManager.getInstance().isGameRunning()) "" else gameMoney)
            } else updateDetailsButtons(switchGame, gameMoney)

            4, 5 -> if (isCurrentGame) {
                if (GameFloatBallManager.getInstance().isGameRunning()) updateDetailsButtons("退出游戏")
                else updateDetailsButtons("返回游戏")
            } else updateDetailsButtons(switchGame, gameMoney)
        }
    }

    fun setFrameVisibility(vis: Int) {
        Log.i(logTag, "changeVis vis=$vis")
        viewBinding?.let {
            it.background?.visibility = vis
        }
    }

    fun showModFragment() {
        // Logged out, the mod section is updated empty instead of loading the fragment.
        if (TextUtils.isEmpty(SharedPreferenceUtil.token)){
            updateModSection(null, 0)
        } else {
            viewBinding?.leContent?.let {
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(
                    it.id,
                    GameModFragment.newInstance(
                        Bundle().apply {
                            putLong("gameId", gameId)
                            putInt("loc", 1)
                        }
                    ).apply { setConsumer(mCallback) }
                )
                // Unlike commit(), this does not throw when the activity has already saved its
                // state, but the replacement may then be lost on restore.
                transaction.commitAllowingStateLoss()
            }
        }
    }

    fun showOtherVersions() {
        val versions = gameDetail?.versions ?: return
        val popup = GameOtherVersionsPopup(this, "查看其他版本", versions)
        popup.setOnMyClickListener(object : OnTopicConfirmListener<Category> {
            override fun onConfirm(view: View?, data: Category) {
                // Resets the tab, opens the chosen version's detail page and finishes this one, so
                // Back skips the version just left.
                currentTabIndex = -1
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
            // Only status 5 with a room id rejoins; every other case falls through to starting
            // this game.
            if (bean != null && onlineGame != null && onlineGame.isHasGameOnline && onlineGame.status == 5) {
                val onlineRoom = bean.onlineRoom
                if (!TextUtils.isEmpty(onlineRoom?.ddRid)) {
                    // In a game, the room is opened directly; otherwise the existing session is
                    // re-entered instead of starting a new one.
                    if (GameFloatBallManager.getInstance().isGameRunning()) {
                        openRoom2(onlineRoom?.ddRid, "2")
                    } else {
                        GameManager.getInstance().enterGame(bean)
                    }
                    return
                }
            }
            GameManager.getInstance().startGame(gameId, 262)
        }
    }

    companion object {
        fun start(activity: Activity, gameID: Long?, showFastIn:Boolean = false, bundle:Bundle? = null, tabIndex:Int = 0) {
            val intent = Intent(activity, GameDetailActivity::class.java)
            intent.putExtra("game_id", gameID)
            intent.putExtra("show_fast_in", showFastIn)
            intent.putExtra("tab_index", tabIndex)
            // The "others" extra is only present when a bundle is passed.
            bundle?.let {
                intent.putExtra("others", it)
            }
            activity.startActivity(intent)
        }

    }
}
