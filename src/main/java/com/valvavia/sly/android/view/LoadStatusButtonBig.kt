/*
 * Draws a large download button whose status label sits centered over a progress bar, with the
 * game name shown only in the INIT, DOWNLOAD_FAIL and UPDATE states. updateStatus maps a status
 * code to a LoadStatusType, records it and the percent, sets the bar, and hands a progress
 * fraction to the label's setCurrentProgress through post, so it runs later on the UI thread. The
 * init block applies INIT once the binding is inflated, so a new button starts with a full bar and
 * its name showing.
 */
package com.valvavia.sly.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.valvavia.sly.android.databinding.ViewLoadStatusBigButtonBinding
import com.valvavia.sly.android.enum_.LoadStatusType

class LoadStatusButtonBig @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val binding = ViewLoadStatusBigButtonBinding.inflate(LayoutInflater.from(context), this, true)

    var currentLoadStatus: LoadStatusType = LoadStatusType.INIT

    var currentDownloadPercent: Int = 0

    init {
        updateStatus(currentLoadStatus.type)
    }

    fun updateStatus(statusCode: Int, name: String? = "", currentDownloadPercent: Int = -1) {
        val status = LoadStatusType.values().firstOrNull {
            it.type == statusCode
        } ?: return

        currentLoadStatus = status

        // Empty status text and a null or empty name leave the previous label and name in place; a
        // non-empty name is stored uppercased.
        if (status.text.isNotEmpty()) {
            binding.tvStatus.text = status.text
        }
        if (!name.isNullOrEmpty()) {
            binding.tvName.text = name.uppercase()
        }

        // Hidden by default here and shown again only by the INIT, DOWNLOAD_FAIL and UPDATE
        // branches below.
        binding.tvName.visibility = View.GONE
        // A percent of -1 means none was given; this runnable is queued before any posted in the
        // branches below, so for states that later post 1f or 0f that later value is the one left
        // on the label.
        if (status != LoadStatusType.INIT && currentDownloadPercent != -1) {
            this.currentDownloadPercent = currentDownloadPercent
            binding.tvStatus.post {
                applyProgressToText(this, currentDownloadPercent)
            }
        }

        when (status) {
            LoadStatusType.INIT -> {
                binding.progressBar.progress = 100
                binding.tvStatus.post {
                    binding.tvStatus.setCurrentProgress(1f)
                }
                binding.tvName.visibility = View.VISIBLE
            }
            LoadStatusType.WAITING -> {
                binding.progressBar.progress = 0
                binding.tvStatus.post {
                    binding.tvStatus.setCurrentProgress(0f)
                }
            }
            LoadStatusType.DOWNLOADING -> {
                if (currentDownloadPercent != -1) {
                    binding.tvStatus.text = "${currentDownloadPercent}%"
                    binding.progressBar.progress = currentDownloadPercent
                }
            }
            LoadStatusType.DOWNLOAD_COMPLETE -> {
                binding.progressBar.progress = 100
                binding.tvStatus.post {
                    binding.tvStatus.setCurrentProgress(1f)
                }
            }
            LoadStatusType.DOWNLOAD_FAIL -> {
                binding.progressBar.progress = 100
                binding.tvStatus.post {
                    binding.tvStatus.setCurrentProgress(1f)
                }
                binding.tvName.visibility = View.VISIBLE
            }
            LoadStatusType.STOPPING -> {
                if (currentDownloadPercent != -1) {
                    binding.progressBar.progress = currentDownloadPercent
                }
            }
            LoadStatusType.INSTALLED -> {
                binding.progressBar.progress = 100
                binding.tvStatus.post {
                    binding.tvStatus.setCurrentProgress(1f)
                }
            }
            LoadStatusType.UPDATE -> {
                binding.progressBar.progress = 100
                binding.tvStatus.post {
                    binding.tvStatus.setCurrentProgress(1f)
                }
                binding.tvName.visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }

    // Maps the bar's progress onto the centered text so its gradient follows the filled part
    private fun applyProgressToText(view: LoadStatusButtonBig, progress: Int) {
        // Both widths are 0 before layout, which is why callers post this. With a 300px bar, a
        // 100px label and progress 50, p = 150 - (150 - 50) = 50 and p2 = 0.5, the label's
        // midpoint; progress 20 gives 60 - 100 = -40 and p2 = -0.4, a value below 0 while the
        // filled edge is left of the label.
        val pbWidth = binding.progressBar.width
        val tvWidth = binding.tvStatus.width
        val pbL = pbWidth.toFloat()
        val tvL = tvWidth.toFloat()
        val percent = progress / 100f
        val p = percent * pbL - (pbL / 2 - tvL / 2)
        val p2 = p / tvL
        binding.tvStatus.setCurrentProgress(p2)
    }
}
