/*
 * Shows the floating recording overlay: an image, an elapsed-time label and a hint that switches
 * between a normal look and a cancel look. ChatAudioPanelView creates it, calls updateTime on each
 * countdown tick and calls setCancelState on every touch move. The state check keeps those
 * repeated calls from reloading the image.
 */
package com.valvavia.sly.android.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.valvavia.sly.android.R
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.databinding.ViewChatAudioRecordTimerBinding

class ChatAudioRecordTimerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var binding: ViewChatAudioRecordTimerBinding =
        ViewChatAudioRecordTimerBinding.inflate(
            LayoutInflater.from(context), this, true
        )

    /**
     * Starts false, matching the wave image loaded in init, so a first setCancelState(false)
     * changes nothing and the hint keeps the layout's own text.
     */
    private var textStatus: Boolean = false

    init {
        setBackgroundColor(Color.TRANSPARENT)

        GlideImageLoader.getInstance().loadImage(context, R.drawable.ic_audio_wave, binding.ivRecordImg)

    }

    fun updateTime(timeInSeconds: Int) {
        binding.tvRecordTime.text = formatTime(timeInSeconds)
    }

    fun setCancelState(cancel: Boolean) {
        // Repeated calls in the same state return here, which avoids another image load for each
        // move event.
        if (textStatus == cancel) {
            return
        }
        textStatus = cancel

        when (cancel) {
            true -> {
                GlideImageLoader.getInstance().loadImage(context, R.drawable.ic_audio_delete, binding.ivRecordImg)
                binding.tvCancelTip.text = "松开手指 取消发送"
                binding.tvCancelTip.setTextColor(Color.WHITE)
                binding.tvCancelTip.setBackgroundResource(R.drawable.shape_cancel_text)
            }
            false -> {
                GlideImageLoader.getInstance().loadImage(context, R.drawable.ic_audio_wave, binding.ivRecordImg)

                binding.tvCancelTip.text = "手指上滑 取消发送"
                binding.tvCancelTip.setTextColor(ContextCompat.getColor(binding.tvCancelTip.context, R.color.white_60))
                // Passing 0 removes the background that the cancel branch set.
                binding.tvCancelTip.setBackgroundResource(0)
            }
        }
    }

    /**
     * Minutes are unpadded and seconds are zero-padded: 5 gives 0:05 and 75 gives 1:15.
     */
    private fun formatTime(timeInSeconds: Int): String {
        val minutes = timeInSeconds / 60
        val seconds = String.format("%02d", (timeInSeconds % 60))
        return "$minutes:$seconds"
    }
}
