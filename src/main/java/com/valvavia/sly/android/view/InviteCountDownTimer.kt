package com.valvavia.sly.android.view

import android.os.CountDownTimer
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.valvavia.sly.android.R
import com.valvavia.sly.android.util.InviteMsgUtils
import com.valvavia.sly.android.util.NimMsgUtils
import com.valvavia.sly.android.view.widget.CountDownProgressView

/**
 * Counts down the time an invite card waits for an answer: the card's ring shows the seconds
 * left, and when the time is up the invite is marked expired and the card shows so.
 */
class InviteCountDownTimer(
    duration: Long,
    private val view: PartyGameInviteMsgView,
    private val message: IMMessage,
    private val sessionId: String?
) : CountDownTimer(duration, 1000L) {

    private var started = false

    override fun onTick(millisUntilFinished: Long) {
        // The ring runs down by itself once started; later ticks only keep it in step.
        view.findViewById<CountDownProgressView>(R.id.countdown_view)?.let {
            if (!started || Math.abs(it.secondsLeft - millisUntilFinished / 1000f) > 1f) {
                it.showSecondsLeft(millisUntilFinished / 1000f, true)
                started = true
            }
        }
    }

    override fun onFinish() {
        val localExtension = message.localExtension ?: HashMap()
        // An answer that came in meanwhile stays.
        if (localExtension[InviteMsgUtils.INVITE_STATUS_KEY] == InviteMsgUtils.STATUS_PENDING) {
            localExtension[InviteMsgUtils.INVITE_STATUS_KEY] = InviteMsgUtils.STATUS_EXPIRED
            message.localExtension = localExtension
            NimMsgUtils.updateMessage(message)
        }
        view.bindMessage(message, sessionId)
    }
}
