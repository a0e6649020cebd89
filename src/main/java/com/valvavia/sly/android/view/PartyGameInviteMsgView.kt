/*
 * Shows a party-game invite chat message and counts down the remaining validity of a pending
 * invite. bindMessage stores the message and session, fills in the logo and text, and hands off to
 * refreshInviteStatus. For a pending invite (status 1), it first fetches server time into
 * inviteTime. refreshInviteStatus reads inviteGameStatus from the message's local extension to
 * pick the status text and button style. It also rewrites expired pending invites as status 0 and
 * saves them. The timer is cancelled on detach and, if it was running, rebuilt by rebinding on the
 * next attach.
 */
package com.valvavia.sly.android.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.valvavia.sly.android.R
import com.valvavia.sly.android.api.PartyGameInviteAttachment
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.databinding.ViewGameInviteMsgBinding
import com.valvavia.sly.android.http.HttpUtilV2
import com.valvavia.sly.android.util.EventTracker
import com.valvavia.sly.android.util.InviteMsgUtils
import com.valvavia.sly.android.util.NimMsgUtils
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.RequestListener
import com.valvavia.sly.android.util.TimeFormatUtils
import java.util.HashMap

/**
 * @className: PartyGameInviteMsgView
 * @description:  派对游戏邀请自定义IM消息UI
 */
class PartyGameInviteMsgView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), RequestListener {

    companion object {
        /**
         * A pending invite stays valid for this long, measured from message.time to the fetched
         * server time.
         */
        const val INVITE_TIMEOUT_MS = 60_000L
    }

    private var countDownTimer: CountDownTimer? = null
    /**
     * Guards startCountDown against starting a second timer; only cancelTimer resets it.
     */
    private var timerRunning = false
    /**
     * Set from timerRunning on detach and consumed once on the next attach.
     */
    private var restartOnAttach = false
    private val mAppUserUid by lazy { AppUtil.getUidByAccount(null) }
    private var sessionId: String? = null
    private var message: IMMessage? = null
    /**
     * Only set on the status-1 path, which is the only branch of refreshInviteStatus that reads
     * it.
     */
    private var inviteTime = 0L

    private val binding = ViewGameInviteMsgBinding.inflate(LayoutInflater.from(context), this, true)

    private fun cancelTimer() {
        countDownTimer?.cancel()
        countDownTimer = null
        timerRunning = false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Must be captured before cancelTimer clears timerRunning.
        restartOnAttach = timerRunning
        cancelTimer()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A local copy lets the mutable property be smart-cast to non-null.
        val message = message
        if (restartOnAttach && message != null) {
            restartOnAttach = false
            // Rebinding fetches server time again, so the countdown resumes from the real
            // remaining time.
            bindMessage(message, sessionId)
        }
    }

    private fun showActionButton() {
        binding.replyLayout.visibility = View.GONE
        binding.tvStatusBtn.visibility = View.VISIBLE
    }

    private fun enableResendStyle() {
        binding.tvStatusBtn.apply {
            isEnabled = true
            setBackgroundResource(R.drawable.shape_msg_invite_again)
            setTextColor(ContextCompat.getColor(context, R.color.c_FF742A))
            // Reassigning layoutParams afterwards makes the new margin take effect.
            val mlp = layoutParams as ViewGroup.MarginLayoutParams
            mlp.bottomMargin = SizeUtils.dp2px(10f)
            layoutParams = mlp
        }
    }

    private fun setWaitingStyle() {
        binding.tvStatusBtn.apply {
            isEnabled = false
            setBackgroundResource(0)
            setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            val mlp = layoutParams as ViewGroup.MarginLayoutParams
            mlp.bottomMargin = SizeUtils.dp2px(12f)
            layoutParams = mlp
        }
    }

    private fun showWaitingHint() {
        binding.replyLayout.visibility = View.VISIBLE
        binding.tvStatusBtn.visibility = View.GONE
    }

    private fun startCountDown(
        duration: Long, message: IMMessage, sessionId: String?
    ) {
        // A second call while a countdown runs leaves it untouched and does not restart it.
        if (timerRunning) {
            return
        }
        // cancelTimer nulls the timer, so after any cancel a new one is built with the current
        // duration and message.
        if (countDownTimer == null) {
            countDownTimer = InviteCountDownTimer(duration, this, message, sessionId)
        }
        countDownTimer?.start()
        timerRunning = true
    }

    fun bindMessage(message: IMMessage, sessionId: String?) {
        // Throws if the attachment is of another type, so only this invite kind may be bound here.
        val attachment = message.attachment as PartyGameInviteAttachment
        // Stops any countdown started for a previously bound message before this one is shown.
        cancelTimer()
        restartOnAttach = false
        GlideImageLoader.getInstance().loadImage(
            context, attachment.gameLogo, binding.ivGameLogo
        )
        binding.tvInviteContent.text = InviteMsgUtils.getInviteContent(attachment)
        this.message = message
        this.sessionId = sessionId

        // With no extension the status is null, which falls into the expired branch of
        // refreshInviteStatus.
        val localExtension = message.localExtension ?: HashMap()
        val status = localExtension["inviteGameStatus"]
        if (status == 1) {
            HttpUtilV2.fetchServerTime(this, 0) {
                // If no server time comes back, the local clock is used instead.
                inviteTime = it ?: System.currentTimeMillis()
                refreshInviteStatus()
            }
        } else {
            refreshInviteStatus()
        }
    }

    // 需要获取邀约时间然后推算出剩余邀约时间
    private fun refreshInviteStatus() {
        val message = message ?: return
        val localExtension = message.localExtension ?: HashMap()
        val status = localExtension["inviteGameStatus"]
        val isMine: Boolean =
            AppUtil.getUidByAccount(message.fromAccount).equals(mAppUserUid)
        binding.tvStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        // Size, countdown and game-code visibility are reset on every refresh so that no earlier
        // state leaks into this one.
        binding.countdownView.showSecondsLeft(60f, false)
        binding.tvGameCodeLabel.visibility = View.GONE
        binding.tvGameCode.visibility = View.GONE
        if (status == 1) { // 待答复
            // Elapsed time since sending. For example, sent at 1,000,000 and server time 1,045,500
            // gives 45,500, which is under the 60,000 limit.
            val duration = inviteTime - message.time
            val currentInvitingUid = InviteMsgUtils.getInvitingMsgUuid(sessionId)
            // 会话内没有其他有效的邀约请求
            if (duration < INVITE_TIMEOUT_MS && message.uuid == currentInvitingUid) {
                binding.tvStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                // The remaining milliseconds are converted to seconds, one second is added, and
                // the result goes back to milliseconds.
                startCountDown(
                    (TimeFormatUtils.toSeconds(INVITE_TIMEOUT_MS - duration) + 1L) * 1000,
                    message,
                    sessionId
                )
                if (isMine) {
                    showActionButton()
                    binding.tvStatusBtn.text = "等待对方同意"
                    setWaitingStyle()
                } else {
                    showWaitingHint()
                }
            } else {
                // Saving status 0 makes later binds take the plain expired branch without fetching
                // server time.
                localExtension["inviteGameStatus"] = 0
                message.localExtension = localExtension
                NimMsgUtils.updateMessage(message)
                binding.tvStatus.text = "已失效"
                binding.tvStatusBtn.text = "再次邀请"
                enableResendStyle()
                cancelTimer()
                showActionButton()
                if (isMine) {
                    // The expiry event is tracked only for the sender's copy of the invite.
                    EventTracker.trackEvent(ActivityUtils.getTopActivity(), null, "派对约玩", "邀请", "过期")
                }
            }
        } else if (status == 2) { // 已同意
            binding.tvStatus.text = "已同意"
            binding.tvStatusBtn.text = "再次邀请"
            enableResendStyle()
            cancelTimer()
            showActionButton()
        } else if (status == 3) { // 已拒绝
            binding.tvStatus.text = "已拒绝"
            // A refused invite gets the disabled waiting style, with text that depends on which
            // side is viewing.
            binding.tvStatusBtn.text = if (isMine) "对方已拒绝" else "我已拒绝"
            setWaitingStyle()
            cancelTimer()
            showActionButton()
        } else { // 已过期
            binding.tvStatus.text = "已失效"
            binding.tvStatusBtn.text = "再次邀请"
            enableResendStyle()
            cancelTimer()
            showActionButton()
        }

        // 处理房间码显示
        val attachment = message.attachment as PartyGameInviteAttachment
        // Both game-code views were hidden at the top, so they appear only when a code is present.
        if (attachment.gameCode.isNotEmpty()) {
            binding.tvGameCode.text = attachment.gameCode
            binding.tvGameCodeLabel.visibility = View.VISIBLE
            binding.tvGameCode.visibility = View.VISIBLE
        }
    }

}
