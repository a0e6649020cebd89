package com.valvavia.sly.android.view.widget

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.common.GlideImageLoader

/**
 * The page shown while a party game's resources download: the game's loading picture (portrait or
 * landscape) behind a progress bar and its percentage.
 */
class PartyGameDownloadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val bgView: ImageView
    private val progressBar: ProgressBar
    private val progressText: TextView
    private var bgShown = false

    init {
        LayoutInflater.from(context).inflate(R.layout.view_party_game_download, this, true)
        bgView = findViewById(R.id.iv_download_bg)
        progressBar = findViewById(R.id.pb_download)
        progressText = findViewById(R.id.tv_download_progress)
    }

    /**
     * progress in percent; null starts over at 0.
     */
    fun setProgress(progress: Float?) {
        val value = (progress ?: 0f).coerceIn(0f, 100f)
        progressBar.progress = value.toInt()
        progressText.text = context.getString(R.string.chat_party_game_loading, value.toInt())
    }

    /**
     * True until a loading picture has been put up.
     */
    fun needShowBg(): Boolean {
        return !bgShown
    }

    /**
     * Puts up the picture for the orientation, from downloadBgPortrait or downloadBgLandscape in
     * urls; without one the page stays plain.
     */
    fun showBg(isPortrait: Boolean, urls: Bundle) {
        val url = urls.getString(if (isPortrait) "downloadBgPortrait" else "downloadBgLandscape")
        if (url.isNullOrEmpty()) {
            return
        }
        bgShown = true
        GlideImageLoader.getInstance().loadImage(context, url, bgView)
    }
}
