package com.valvavia.sly.android.activity

import android.os.Bundle
import android.view.View
import androidx.annotation.DrawableRes
import com.google.gson.JsonObject
import com.lxj.xpopup.XPopup
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.room.PartyRoomActivity
import com.valvavia.sly.android.bean.SectionImageBean
import com.valvavia.sly.android.common.GameManager
import com.valvavia.sly.android.databinding.ActivityBaseBinding
import com.valvavia.sly.android.dialog.CommonPopupV2
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.valvavia.sly.android.util.ToastUtil
import com.valvavia.sly.android.view.FloatBallView
import com.valvavia.sly.android.view.RewardNoticeManager
import com.valvavia.sly.android.view.TaskAwardView
import listener.OnMyClickListener
import org.greenrobot.eventbus.EventBus

/**
 * The base of the screens that start a game. It is not a BaseActivity: it keeps its own layout
 * (activity_base with getLayoutId() in it, for the loading layer) and event-bus registration, and
 * offers the members the app calls on whatever screen is on top.
 */
open class BaseStartGameActivity : SlyActivity() {

    private var mFloatBallView: FloatBallView? = null
    private var mRewardNoticeManager: RewardNoticeManager? = null
    private var mTaskAwardView: TaskAwardView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityBaseBinding = ActivityBaseBinding.inflate(layoutInflater)
        setContentView(activityBaseBinding.root)
        activityBaseBinding.toolbar.visibility = View.GONE
        val layoutId = getLayoutId()
        if (layoutId != 0) {
            layoutInflater.inflate(layoutId, activityBaseBinding.contentContainer, true)
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initView()
        bindListener()
        initData()
        processExtraData(intent?.extras)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        mainHandler.removeCallbacksAndMessages(null)
        mRewardNoticeManager?.dismiss()
        super.onDestroy()
    }

    open fun getLayoutId(): Int {
        return 0
    }

    /**
     * The start request succeeded.
     */
    open fun onStartGameSuccess() {
    }

    /**
     * The answer to a start-game item request; type tells the requests apart.
     */
    open fun onStartGameItemResult(item: ResponseItem<JsonObject>?, type: Int) {
    }

    fun showToast(msg: String?, @DrawableRes iconRes: Int = 0) {
        if (msg.isNullOrEmpty()) {
            return
        }
        ToastUtil.show(msg, iconRes)
    }

    fun toLogin() {
        LoginActivity.launch(this)
    }

    fun exitGame() {
        GameManager.getInstance().exitGame()
    }

    /**
     * The account was signed in elsewhere: after the notice the login screen opens and this
     * screen closes.
     */
    fun showKickedOutPopup() {
        val popup = CommonPopupV2(
            this, getString(R.string.bases_tip_title), getString(R.string.bases_kicked_out),
            "", getString(R.string.bases_i_know), okOnly = true
        )
        popup.setOnMyClickListener(object : OnMyClickListener {
            override fun onClick(v: View?) {
                toLogin()
                finish()
            }
        })
        XPopup.Builder(this).dismissOnTouchOutside(false).dismissOnBackPressed(false).asCustom(popup).show()
    }

    fun getFloatBallView(): FloatBallView? {
        return mFloatBallView
    }

    fun setFloatBallView(view: FloatBallView?) {
        mFloatBallView = view
    }

    fun setRewardNoticeManager(manager: RewardNoticeManager?) {
        mRewardNoticeManager = manager
    }

    /**
     * The task award view of this screen, made on first use, so awards queue in one view.
     */
    fun getTaskAwardView(): TaskAwardView {
        return mTaskAwardView ?: TaskAwardView(this).also { mTaskAwardView = it }
    }

    /**
     * A room asked for from outside (a link): one must be signed in to enter it.
     */
    fun joinRoom(type: String, roomNo: String) {
        if (SharedPreferenceUtil.token.isEmpty()) {
            toLogin()
            return
        }
        PartyRoomActivity.start(this, Bundle().apply {
            putString("ddRid", roomNo)
            putString("roomType", type)
        })
    }

    fun showCouponExpireNotice(list: MutableList<JsonObject>?, ts: Long) {
        BaseActivity.showCouponNotice(this, list, ts)
    }

    fun showNewGoodsNotice(list: MutableList<JsonObject>?) {
        BaseActivity.showGoodsNotice(this, list)
    }

    /**
     * A gift section came (a gift with the game, the countdown one, or play time used up): its
     * first image is shown.
     */
    open fun onGiftSectionLoaded(item: ResponseItem<SectionImageBean>?, sectionKey: String?) {
        BaseActivity.showSectionImage(this, item?.data?.images?.firstOrNull())
    }
}
