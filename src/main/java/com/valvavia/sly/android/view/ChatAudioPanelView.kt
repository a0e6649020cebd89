/*
 * Runs a press-and-hold voice recorder on the record button. A press first checks the microphone
 * permission, then starts an AAC recording, a one-second countdown and a timer overlay added to
 * the top activity's window. Moving the finger at least the touch slop above the press point
 * switches on the cancel state. Lifting the finger then either sends the clip or discards it. The
 * recorder reports back through the IAudioRecordCallback methods, which hand a finished file to
 * mAudioPanelContact or clean up, and the touch, timer and stop paths share the recording,
 * needCancel and hasTempVibrate flags.
 */
package com.valvavia.sly.android.view

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.VibrateUtils
import com.netease.nimlib.sdk.media.record.AudioRecorder
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback
import com.netease.nimlib.sdk.media.record.RecordType
import com.permissionx.guolindev.PermissionX
import com.valvavia.sly.android.R
import com.valvavia.sly.android.databinding.ViewChatAudioPanelBinding
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.ToastUtil
import java.io.File

class ChatAudioPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), IAudioRecordCallback {

    companion object {
        /**
         * Serves as both the recorder's maximum and the countdown length, so 60 gives a 60000 ms
         * timer and an automatic send once 60 elapsed seconds are counted.
         */
        const val MAX_DURATION_SECONDS = 60
    }

    private var binding: ViewChatAudioPanelBinding

    /**
     * Created on the first press and reused by later presses; onDetachedFromWindow drops the
     * reference.
     */
    private var audioRecorder: AudioRecorder? = null

    /**
     * Set by onRecordStart; onRecordCancel empties this file's parent directory.
     */
    private var recordFile: File? = null

    var mAudioPanelContact: AudioPanelContact? = null

    private var countDownTimer: CountDownTimer? = null

    /**
     * The window root that holds the overlay, kept so removeTimeView removes the overlay from the
     * same parent.
     */
    private var decorView: FrameLayout? = null

    private var recordTimeView: ChatAudioRecordTimerView? = null

    // 按下的位置
    private var mLastMotionX = 0f
    /**
     * Only the Y coordinate is read later, as the reference point for detecting an upward swipe.
     */
    private var mLastMotionY = 0f

    private var startTime = 0L
    private var recording = false
    /**
     * True while the finger is in the cancel zone; on release it chooses between cancelRecording
     * and sendRecording.
     */
    private var needCancel = false
    /**
     * Gates the vibration and button animation in updateCancelState so they run once per state
     * change, not on every move event.
     */
    private var hasTempVibrate = false

    /**
     * Seconds remaining, recomputed on each tick; zero or below triggers an automatic send.
     */
    private var leftTimes = 0
    private var duration = MAX_DURATION_SECONDS

    private var mTouchSlop: Int = 0

    init {
        // The distance the finger must rise above the press point before the cancel state turns
        // on.
        mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop

        binding =
            ViewChatAudioPanelBinding.inflate(LayoutInflater.from(context), this)
        setupTouchListener()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupTouchListener() {
        // ACTION_DOWN starts recording before the shared dispatch, so that once recording is true
        // the same DOWN event also stores the press point. Returning true keeps the rest of the
        // gesture coming to this listener.
        binding.btnRecord.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (!checkRecordPermission()) {
                        // Without permission the press is consumed but nothing starts, and
                        // dispatchMotion ignores the later MOVE and UP events because recording is
                        // false. The user must press again after granting.
                        return@setOnTouchListener true
                    }
                    startCapture()
                }
            }

            dispatchMotion(event)
            true
        }
    }

    private fun dispatchMotion(event: MotionEvent): Boolean {
        if (!recording) return true
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mLastMotionX = event.rawX
                mLastMotionY = event.rawY
                updateCancelState(false)
            }
            MotionEvent.ACTION_MOVE -> {
                // Positive when the finger is above the press point, since screen Y grows
                // downward. With a slop of 24 px, a finger 30 px higher enters the cancel state
                // and moving back to 10 px leaves it.
                val deltaY: Float = mLastMotionY - event.rawY
                if (deltaY >= mTouchSlop) {
                    //上滑到指定距离的状态
                    updateCancelState(true)
                } else {
                    updateCancelState(false)
                }
            }
            MotionEvent.ACTION_UP -> {
                if (needCancel) {
                    cancelRecording()
                } else {
                    sendRecording()
                }
            }
            // A cancelled gesture always discards the clip, whatever needCancel holds.
            MotionEvent.ACTION_CANCEL -> {
                cancelRecording()
            }
        }
        return true
    }


    /**
     * On DOWN, a call with false vibrates, shrinks the button to 0.9 and leaves hasTempVibrate
     * true. When cancel first differs from needCancel, the flag is only cleared, so the vibration
     * and the scale back to 1 come on the next call in the new state. The overlay gets the state
     * on every call and filters repeats itself.
     */
    private fun updateCancelState(cancel: Boolean) {
        if (!hasTempVibrate) {
            hasTempVibrate = true
            VibrateUtils.vibrate(longArrayOf(0, 50), -1)
            if (cancel) {
                binding.btnRecord.animate().scaleX(1f).scaleY(1f).setDuration(120).start()
            } else {
                binding.btnRecord.animate().scaleX(0.9f).scaleY(0.9f).setDuration(120).start()
            }
        }
        if (cancel) {
            recordTimeView?.setCancelState(true)
        } else {
            recordTimeView?.setCancelState(false)
        }

        if (cancel != needCancel) {
            hasTempVibrate = false
        }
        needCancel = cancel
    }

    /**
     * Returns true only if RECORD_AUDIO is already granted. Otherwise it shows a tip, starts an
     * asynchronous request and returns false, so this press records nothing.
     */
    private fun checkRecordPermission(): Boolean {
        if (!PermissionX.isGranted(context, Manifest.permission.RECORD_AUDIO)) {
            AppUtil.showPermissionTip(
                context.getString(R.string.permission_audio_float_title),
                context.getString(R.string.permission_audio_float_desc_im)
            )
            // The cast needs the panel to have a FragmentActivity context; any other context
            // throws ClassCastException.
            PermissionX.init(context as FragmentActivity)
                .permissions(Manifest.permission.RECORD_AUDIO)
                .request { allGranted, _, _ ->
                    AppUtil.hidePermissionTip()
                    if (!allGranted) {
                        ToastUtil.show(context.getString(R.string.permission_audio))
                    }
                }
            return false
        }
        return true
    }

    private fun removeTimeView() {
        decorView?.removeView(recordTimeView)
        // Clearing the reference makes prepareRecording attach a fresh overlay on the next press.
        recordTimeView = null
    }

    override fun onDetachedFromWindow() {
        // An active recording is discarded, which also cancels the countdown, before the
        // references below are dropped.
        if (recording) {
            cancelRecording()
        } else {
            removeTimeView()
        }
        decorView = null
        countDownTimer?.cancel()
        countDownTimer = null
        audioRecorder = null
        super.onDetachedFromWindow()
    }

    private fun startCapture() {
        // prepareRecording must run first, because it creates the recorder and timer that the next
        // two calls use.
        prepareRecording()
        startRecording()
        startCountdown()
    }

    private fun cancelRecording() {
        stopRecording(true)
        removeTimeView()
    }

    private fun sendRecording() {
        // From ACTION_UP needCancel is false, but the countdown can reach here while the finger is
        // in the cancel zone, and then the clip is discarded.
        stopRecording(needCancel)
        removeTimeView()
    }


    /**
     * Each resource is created only if it is missing. The recorder and timer therefore carry over
     * between presses, while the overlay is rebuilt after each removeTimeView.
     */
    private fun prepareRecording() {
        if (audioRecorder == null) {
            audioRecorder = AudioRecorder(context, RecordType.AAC, duration, this)
        }

        if (countDownTimer == null) {
            // Ticks every 1000 ms over duration seconds, and both the ticks and the finish go
            // through notifyTickChanged.
            countDownTimer = object : CountDownTimer((duration) * 1000L, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    notifyTickChanged()
                }

                override fun onFinish() {
                    notifyTickChanged()
                }
            }
        }

        if (recordTimeView == null) {
            attachRecordTimeView()
        }
    }

    private fun startRecording() {
        audioRecorder?.startRecord()
        needCancel = false
        recording = true
    }

    private fun attachRecordTimeView() {
        // With no top activity the overlay is skipped and recordTimeView stays null, so the ?.
        // calls on it do nothing.
        val activity = ActivityUtils.getTopActivity() ?: return
        decorView = activity.window.decorView as FrameLayout
        recordTimeView = ChatAudioRecordTimerView(activity)
        decorView?.addView(recordTimeView)
    }

    private fun startCountdown() {
        // Elapsed time is measured from this wall-clock stamp, not from the timer's own remaining
        // value.
        startTime = System.currentTimeMillis()
        // Cancelling first lets the single reused timer restart from the full duration.
        countDownTimer?.cancel()
        countDownTimer?.start()
    }

    private fun stopRecording(cancel: Boolean) {
        // The recorder is told whether to discard the clip. The flags are then reset so the next
        // press starts from its initial state.
        audioRecorder?.completeRecord(cancel)
        countDownTimer?.cancel()
        needCancel = false
        recording = false
        hasTempVibrate = false
    }

    private fun notifyTickChanged() {
        // Example: 59.6 s after the start, usedSeconds is 59 and leftTimes is 1. At the finish,
        // around 60 s, usedSeconds becomes 60 and leftTimes 0, so the clip is sent automatically.
        val usedSeconds = (System.currentTimeMillis() - startTime) / 1000
        leftTimes = duration - usedSeconds.toInt()
        recordTimeView?.updateTime(usedSeconds.toInt())
        if (leftTimes <= 0) {
            sendRecording()
        }
    }

    /**
     * 录音准备
     */
    override fun onRecordReady() {
    }

    /**
     * 开始录音
     *
     * @param file       录音文件
     * @param recordType 录音格式
     */
    override fun onRecordStart(file: File?, recordType: RecordType?) {
        recordFile = file
    }

    /**
     * 结束录音
     *
     * @param file     录音文件
     * @param duration 录音时长
     */
    override fun onRecordSuccess(file: File?, duration: Long, recordType: RecordType?) {
        // 限制发送
        if (duration < 1000 || file == null) {
            // Durations below 1000, or a missing file, stop here with a toast and never reach
            // mAudioPanelContact.
            ToastUtil.show("录音时间太短！")
        } else {
            mAudioPanelContact?.onAudioRecorded(file, duration)
        }
    }

    /**
     * 取消录音
     */
    override fun onRecordCancel() {
        mAudioPanelContact?.reset()
        // 删除命名文件夹里所有录音
        val path = recordFile?.parentFile?.absolutePath
        FileUtils.deleteAllInDir(path)
        ToastUtil.show("已取消发送！")
    }

    /**
     * 录音失败
     */
    override fun onRecordFail() {
        mAudioPanelContact?.reset()
        ToastUtil.show("录音失败，请重试！")
    }

    /**
     * 录音达到最长时间
     *
     * @param secTime
     */
    override fun onRecordReachedMaxTime(secTime: Int) {
    }
}
