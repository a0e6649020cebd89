/*
 * Hides the Ait tip view, resets AitManager for the current session, then refreshes the bottom
 * unread tip.
 */
package com.valvavia.sly.android.activity

import android.view.View
import com.noober.background.view.BLTextView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.ait.AitManager

/**
 * HideAitTipRunnable.kt
 *
 * 用于隐藏@消息提示
 */
class HideAitTipRunnable(
    private val activity: TeamMessageActivity
) : Runnable {

    override fun run() {
        activity.findViewById<BLTextView>(R.id.tv_ait_msg_tip).visibility = View.GONE
        AitManager.reset(activity.sessionId)
        activity.updateBottomUnreadTip()
    }
}
