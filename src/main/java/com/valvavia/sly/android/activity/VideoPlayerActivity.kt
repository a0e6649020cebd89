/*
 * Plays the src extra in a VideoPlayer with the cover extra shown by it, looping off and playback
 * started right away from initView; onPause pauses that player and onDestroy releases it.
 */
package com.valvavia.sly.android.activity

import android.content.Context
import android.content.Intent
import com.valvavia.sly.android.R
import com.valvavia.sly.android.view.player.VideoPlayer

/**
 * One video full screen, with sound, starting at once; leaving the screen stops it.
 */
class VideoPlayerActivity : BaseActivity() {

    companion object {
        private const val EXTRA_SRC = "src"
        private const val EXTRA_COVER = "cover"

        /**
         * src and cover may be null; they are put as null extras, so getStringExtra hands setVideo
         * null.
         */
        fun start(context: Context, src: String?, cover: String?) {
            val intent = Intent(context, VideoPlayerActivity::class.java)
                .putExtra(EXTRA_SRC, src)
                .putExtra(EXTRA_COVER, cover)
            context.startActivity(intent)
        }
    }

    /**
     * Not held in a field: each access runs findViewById again, so the lifecycle methods all reach
     * whatever view R.id.video_player names in the current layout.
     */
    private val player: VideoPlayer
        get() = findViewById(R.id.video_player)

    override fun getLayoutId(): Int {
        return R.layout.activity_video_player
    }

    override fun useBaseLayout(): Boolean {
        return false
    }

    override fun initView() {
        super.initView()
        player.setVideo(intent.getStringExtra(EXTRA_SRC), intent.getStringExtra(EXTRA_COVER))
        player.setLooping(false)
        player.startPlayLogic()
    }

    override fun onPause() {
        super.onPause()
        player.onVideoPause()
    }

    override fun onDestroy() {
        // Released before the base class's own onDestroy runs.
        player.release()
        super.onDestroy()
    }
}
