/*
 * Shows task reward notices in a scrolling marquee pinned to the bottom-end corner of an
 * activity's window. Construction inflates the view, attaches it to the decor view and registers
 * the manager with the activity. enqueueAward adds messages and starts a one-second tick on the
 * main looper. Ticks count up until the elapsed seconds reach the display duration, and then
 * dismiss detaches the view, stops the ticks and unregisters. A tap on a notice opens the page for
 * its task class and also dismisses.
 */
package com.valvavia.sly.android.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.activity.BaseStartGameActivity
import com.valvavia.sly.android.activity.SlyActivity
import com.valvavia.sly.android.activity.WebViewActivity
import com.valvavia.sly.android.activity.room.BaseRoomActivity
import com.valvavia.sly.android.bean.TaskAwardBean
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.view.marquee.MyMarqueeView
import com.valvavia.sly.android.view.widget.AnimViewWrapper

class RewardNoticeManager(val activity: Activity) {

    private var container: FrameLayout? = null
    private var noticeView: View? = null

    private var marqueeView: MyMarqueeView? = null
    /**
     * Never reset, so the count runs from the first tick until dismiss.
     */
    private var elapsedSeconds = 0
    /**
     * Three seconds for each queued message, raised by enqueueAward as more messages arrive.
     */
    private var durationSeconds = DEFAULT_DISPLAY_SECONDS
    /**
     * Bound to the main looper, so ticks and dismiss run on the UI thread.
     */
    private val handler = NoticeHandler(Looper.getMainLooper())

    companion object {
        const val MSG_TICK = 1
        const val DEFAULT_DISPLAY_SECONDS = 3
    }

    init {
        initView()
    }

    /**
     * pos indexes the marquee's message list. Any click dismisses the notice, including one whose
     * task class is unknown or null.
     */
    private fun onNoticeClicked(pos: Int, view: TextView?) {
        val info = marqueeView?.messages?.get(pos)
        when (info?.taskClass) {
            //新手任务
            "newbieTask" -> {
                WebViewActivity.start(activity,
                    HttpUtil.buildUrl("/welfareCenter")
                )
            }
            //成长任务
            "growthTask" -> {
                WebViewActivity.start(activity,
                    HttpUtil.buildUrl("/myGrowth"), "我的成长等级"
                )
            }
            //积分任务
            "pointTask" -> {
                WebViewActivity.start(activity,
                    HttpUtil.buildUrl("/welfareCenter")
                )
            }
            //社群任务
            "societyTask" -> {
                // The society dialog needs a SlyActivity, so in other activities the click only
                // dismisses.
                if (activity is SlyActivity) {
                    HttpUtil.showSocietyDialog(activity, 1000)
                }
            }
        }
        dismiss()
    }

    /**
     * The first award starts the tick loop with the default 3 seconds. Later awards stretch the
     * duration to size × 3: a third award makes it 9 seconds, counted from the first tick rather
     * than from its own arrival.
     */
    fun enqueueAward(award: TaskAwardBean) {
        val msgList = marqueeView?.messages
        if (!msgList.isNullOrEmpty()) {
            msgList.add(award)
            durationSeconds = msgList.size * DEFAULT_DISPLAY_SECONDS
        } else {
            msgList?.add(award)
            marqueeView?.messages = msgList
            handler.sendEmptyMessageDelayed(MSG_TICK, 1000)
        }
    }

    private fun initView() {
        // The decor view is cast to FrameLayout so the notice can sit above the content, placed by
        // gravity and margins.
        container = activity.window.decorView as FrameLayout
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        noticeView = inflater.inflate(R.layout.reward_notice_view, null)
        marqueeView = noticeView?.findViewById(R.id.marquee_tip)
        marqueeView?.onItemClickListener = fun(pos, view) {
            onNoticeClicked(pos, view)
        }
        val imageView = noticeView?.findViewById<AnimViewWrapper>(R.id.ip_img)
        imageView?.mRelease = false
        // The image is shown only when a URL is cached under this key; otherwise it is hidden.
        val url = CacheDiskStaticUtils.getString("task_award_notification_url", null)
        if (TextUtils.isEmpty(url)) {
            imageView?.visibility = View.GONE
        } else {
            imageView?.visibility = View.VISIBLE
            GlideImageLoader.getInstance().loadImage(
                imageView?.getInnerView(AnimViewWrapper.TYPE_IMAGE) as ImageView?,
                activity.applicationContext, url, R.mipmap.place_holder, 0,
                bundle = Bundle().apply { putBoolean("fitCenter", true); putBoolean("ninepatch", false) }
            )

        }
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.END or  Gravity.BOTTOM
        // A room screen with its gift panel open gets the gift-specific bottom margin instead of
        // the normal one.
        if (activity is BaseRoomActivity && activity.isGiftShowing()) {
            layoutParams.bottomMargin = activity.resources.getDimensionPixelOffset(R.dimen.toast_bottom_margin_gift)
        } else {
            layoutParams.bottomMargin = activity.resources.getDimensionPixelOffset(R.dimen.toast_bottom_margin)
        }
        layoutParams.setMarginEnd(activity.resources.getDimensionPixelOffset(R.dimen.toast_end_margin))
        container?.addView(noticeView, layoutParams)
        // The activity is handed this manager here, and dismiss hands it null again.
        if (activity is BaseActivity) {
            activity.setRewardNoticeManager(this)
        } else if (activity is BaseStartGameActivity) {
            activity.setRewardNoticeManager(this)
        }
    }

    fun dismiss() {
        container?.removeView(noticeView)
        // Removing pending ticks keeps a queued tick from calling dismiss a second time.
        handler.removeMessages(MSG_TICK)
        if (activity is BaseActivity) {
            activity.setRewardNoticeManager(null)
        } else if (activity is BaseStartGameActivity) {
            activity.setRewardNoticeManager(null)
        }
    }

    fun setBottomMargin(margin: Int) {
        // Relies on the FrameLayout params that initView attached. Assigning them back makes the
        // view lay out again with the new margin.
        val layoutParams = noticeView?.layoutParams as FrameLayout.LayoutParams
        layoutParams.bottomMargin = margin
        noticeView?.layoutParams = layoutParams
    }

    private inner class NoticeHandler(looper: Looper): Handler(looper) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_TICK -> {
                    // With two messages the duration is 6, so the notice goes away on the sixth
                    // tick, about six seconds after the first award.
                    elapsedSeconds++
                    if (elapsedSeconds >= durationSeconds) {
                        dismiss()
                    } else {
                        sendEmptyMessageDelayed(MSG_TICK, 1000)
                    }
                }
            }
        }
    }
}
