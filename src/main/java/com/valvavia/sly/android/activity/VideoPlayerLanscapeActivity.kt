/*
 * Shows a landscape-only screen with both bars hidden, where a platform VideoView plays the url
 * extra under a MediaController while an ImageView holds the cover extra. The prepared listener
 * hides the cover and starts playback, and completion shows the cover again. onPause and onDestroy
 * pause and stop the same videoView field that initView set.
 */
package com.valvavia.sly.android.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.MediaController
import android.widget.VideoView
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.valvavia.sly.android.R
import com.valvavia.sly.android.common.GlideImageLoader

/**
 * Plays a video full screen in landscape; its cover shows until the first frame is ready.
 */
class VideoPlayerLanscapeActivity : BaseActivity() {

    companion object {
        const val URL_KEY = "url"
        const val COVER_KEY = "cover"

        @JvmStatic
        fun start(activity: Activity, url: String, cover: String) {
            val intent = Intent(activity, VideoPlayerLanscapeActivity::class.java)
                .putExtra(URL_KEY, url)
                .putExtra(COVER_KEY, cover)
            activity.startActivity(intent)
        }
    }

    private var videoView: VideoView? = null

    override fun getLayoutId() = R.layout.activity_video_player_landscape

    override fun useBaseLayout(): Boolean = false

    /**
     * Hides the status and navigation bars and lays the content full screen; init() applies the
     * settings made just before it.
     */
    override fun initStatusBar() {
        ImmersionBar.with(this).apply {
            hideBar(BarHide.FLAG_HIDE_BAR)
            fullScreen(true)
            init()
        }
    }

    override fun initView() {
        super.initView()
        // Sensor landscape lets the device turn between the two landscape sides but never to
        // portrait.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        val cover = findViewById<ImageView>(R.id.video_cover)
        val coverUrl = intent.getStringExtra(COVER_KEY)
        // With a null or empty cover URL nothing is loaded and the ImageView keeps what the layout
        // gives it.
        if (!TextUtils.isEmpty(coverUrl)) {
            GlideImageLoader.getInstance().loadImage(this, coverUrl, cover)
        }
        videoView = findViewById(R.id.video_view)
        videoView?.let { video ->
            video.setMediaController(MediaController(this).also { it.setAnchorView(video) })
            // Playback starts here, once the video is prepared, not right after setVideoURI, so
            // the cover stays up until the video can play.
            video.setOnPreparedListener {
                cover.visibility = View.GONE
                video.start()
            }
            video.setOnCompletionListener { cover.visibility = View.VISIBLE }
            // Set after the listeners, so they are already in place when preparation begins; a
            // null url leaves the view idle with the cover showing.
            intent.getStringExtra(URL_KEY)?.let { video.setVideoURI(Uri.parse(it)) }
        }
    }

    override fun onPause() {
        super.onPause()
        videoView?.pause()
    }

    override fun onDestroy() {
        videoView?.stopPlayback()
        super.onDestroy()
    }
}
