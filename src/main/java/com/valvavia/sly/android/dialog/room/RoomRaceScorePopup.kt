/*
 * A centered popup lets the user step a red and a blue race score up and down, and the caller
 * reads them back through getScore. onCreate seeds both scores from the args bundle and binds the
 * buttons and texts. Every later change goes through setRedScore or setBlueScore, so the stored
 * value, the text and the button enabled states stay in step. While attached to a window it also
 * listens for race room status events. Statuses 0 and 1 overwrite both scores from the event's
 * bean, and any other status calls closePopup.
 */
package com.valvavia.sly.android.dialog.room

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lxj.xpopup.callback.PopupCallback
import com.blankj.utilcode.util.SizeUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.SlyActivity
import com.valvavia.sly.android.dialog.BaseCenterPopupView
import com.valvavia.sly.android.event.MessageEvent
import com.valvavia.sly.android.event.room.RaceRoomStatusChangedEvent
import com.valvavia.sly.android.util.RequestListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.lxj.xpopup.XPopup

/**
 * The popup itself is passed as the click listener for the yes and no views in onCreate.
 */
class RoomRaceScorePopup(
    val hostActivity: SlyActivity,
    val args: Bundle? = null,
) : BaseCenterPopupView(hostActivity, true), RequestListener {

    /**
     * The current red score is changed only through setRedScore, which both the buttons and the
     * status events call.
     */
    private var redScore = 0

    private var blueScore = 0

    /**
     * These view references stay null until onCreate looks them up, and the setters skip null
     * views through safe calls.
     */
    private var redScoreText: TextView? = null
    private var redMinusButton: View? = null
    private var redPlusButton: View? = null

    private var blueScoreText: TextView? = null
    private var blueMinusButton: View? = null
    private var bluePlusButton: View? = null

    override fun getImplLayoutId(): Int {
        // A null bundle or a missing "dark" flag does not equal true, so the light layout is the
        // default.
        return if (true == args?.getBoolean("dark")) R.layout.popup_room_race_score_dark else R.layout.popup_room_race_score
    }

    override fun getPopupHeight(): Int {
        return SizeUtils.dp2px(317F)
    }

    override fun getPopupWidth(): Int {
        return SizeUtils.dp2px(320F)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This is paired with the unregister in onDetachedFromWindow, so status events reach the
        // popup only while it is attached.
        EventBus.getDefault().register(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Bundle.getInt returns 0 for a missing key. These calls run before the views are found,
        // so they only set the fields, and the blocks below apply the text and enabled states.
        setRedScore(args?.getInt("redScore") ?: 0)
        setBlueScore(args?.getInt("blueScore") ?: 0)

        redMinusButton = findViewById<View>(R.id.room_race_red_score_minus)?.apply {
            // With a score of 0 the minus button starts disabled, so the score cannot go below
            // zero from the UI.
            isEnabled = redScore > 0
            setOnClickListener {
                setRedScore(redScore - 1)
            }
        }
        redPlusButton = findViewById<View>(R.id.room_race_red_score_plus)?.apply {
            // Plus is disabled at Int.MAX_VALUE, which keeps redScore + 1 from wrapping to a
            // negative number.
            isEnabled = Int.MAX_VALUE > redScore
            setOnClickListener {
                setRedScore(redScore + 1)
            }
        }
        redScoreText = findViewById<TextView>(R.id.text1)?.apply {
            text = redScore.toString()
        }

        blueMinusButton = findViewById<View>(R.id.room_race_blue_score_minus)?.apply {
            isEnabled = blueScore > 0
            setOnClickListener {
                setBlueScore(blueScore - 1)
            }
        }
        bluePlusButton = findViewById<View>(R.id.room_race_blue_score_plus)?.apply {
            isEnabled = Int.MAX_VALUE > blueScore
            setOnClickListener {
                setBlueScore(blueScore + 1)
            }
        }
        blueScoreText = findViewById<TextView>(R.id.text3)?.apply {
            text = blueScore.toString()
        }

        findViewById<View>(R.id.room_race_no)?.setOnClickListener(this)
        findViewById<View>(R.id.room_race_yes)?.setOnClickListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    /**
     * This mirrors the enabled rules in onCreate. For example, at score 1 minus is enabled, and
     * one tap brings the score to 0 and disables it again.
     */
    private fun setRedScore(score: Int) {
        redScore = score
        redScoreText?.text = score.toString()
        redMinusButton?.isEnabled = score > 0
        redPlusButton?.isEnabled = Int.MAX_VALUE > score
    }

    private fun setBlueScore(score: Int) {
        blueScore = score
        blueScoreText?.text = score.toString()
        blueMinusButton?.isEnabled = score > 0
        bluePlusButton?.isEnabled = Int.MAX_VALUE > score
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent) {
        if (messageEvent is RaceRoomStatusChangedEvent) {
            messageEvent.raceDetailBean?.apply {
                // only states 0 and 1 keep the popup open; scores come from the bean
                if (status == 0 || status == 1) {
                    // Inside apply, redScore and blueScore resolve to the bean's nullable fields.
                    // The setters are therefore qualified with the popup receiver, and a null
                    // score falls back to 0.
                    this@RoomRaceScorePopup.setRedScore(redScore ?: 0)
                    this@RoomRaceScorePopup.setBlueScore(blueScore ?: 0)
                    return
                }
                closePopup()
            }
        }
    }

    /**
     * Back presses do not dismiss this popup. The instance is returned so the caller can call
     * getScore on it later.
     */
    fun showWithCallback(popupCallback: PopupCallback? = null): RoomRaceScorePopup {
        XPopup.Builder(hostActivity)
            .setPopupCallback(popupCallback)
            .dismissOnBackPressed(false)
            .shadowBgColor(resources.getColor(R.color.black_60))
            .hasStatusBar(false)
            .asCustom(this)
            .show()
        return this
    }

    /**
     * The first value is red and the second is blue.
     */
    fun getScore(): Pair<Int, Int> {
        return Pair(redScore, blueScore)
    }
}
