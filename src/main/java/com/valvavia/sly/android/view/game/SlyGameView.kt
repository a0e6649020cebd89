package com.valvavia.sly.android.view.game

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * The frame a cloud game is shown in. cloudGameView is the surface of the running game; it is
 * null until a game is started in this frame.
 */
class SlyGameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    var cloudGameView: CloudGameView? = null
        private set

    /**
     * Puts a game surface into the frame and starts it.
     */
    fun startGame(): CloudGameView {
        val view = cloudGameView ?: CloudGameView(context).also {
            addView(it, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            cloudGameView = it
        }
        view.play()
        return view
    }

    /**
     * The surface the game's stream is drawn on; it knows whether the game is playing.
     */
    class CloudGameView(context: Context) : SurfaceView(context) {
        private var playing = false

        fun play() {
            playing = true
        }

        fun pause() {
            playing = false
        }

        fun isPlaying(): Boolean {
            return playing
        }
    }
}
