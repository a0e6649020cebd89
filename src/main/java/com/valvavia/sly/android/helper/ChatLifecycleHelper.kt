package com.valvavia.sly.android.helper

import android.media.MediaPlayer
import com.blankj.utilcode.util.LogUtils
import java.io.IOException

/**
 * Plays the voice messages of the chat on screen, one at a time, and follows that screen's
 * lifecycle: playback stops when the screen goes to the background and the player is released
 * when it closes.
 */
class ChatLifecycleHelper private constructor() {

    private var player: MediaPlayer? = null

    /**
     * The message whose voice is playing, null when none.
     */
    var playingUuid: String? = null
        private set

    private var hostResumed = false

    private var endCallback: (() -> Unit)? = null

    /**
     * Plays the voice at path for message uuid; the same message again stops it. onEnd runs when
     * the playback ends or is stopped.
     */
    fun play(uuid: String, path: String?, onEnd: (() -> Unit)? = null) {
        val sameMessage = uuid == playingUuid
        stop()
        if (sameMessage || path.isNullOrEmpty() || !hostResumed) {
            return
        }
        val mediaPlayer = MediaPlayer()
        try {
            mediaPlayer.setDataSource(path)
            mediaPlayer.setOnCompletionListener {
                endCallback = null
                stop()
                onEnd?.invoke()
            }
            mediaPlayer.prepare()
            mediaPlayer.start()
            player = mediaPlayer
            playingUuid = uuid
            endCallback = onEnd
        } catch (e: IOException) {
            LogUtils.d(TAG, "voice not played: ${e.message}")
            mediaPlayer.release()
        } catch (e: IllegalStateException) {
            LogUtils.d(TAG, "voice not played: ${e.message}")
            mediaPlayer.release()
        }
    }

    fun stop() {
        player?.let {
            try {
                it.stop()
            } catch (e: IllegalStateException) {
                LogUtils.d(TAG, "stop: ${e.message}")
            }
            it.release()
        }
        player = null
        playingUuid = null
        val callback = endCallback
        endCallback = null
        callback?.invoke()
    }

    fun onHostResume() {
        hostResumed = true
    }

    fun onHostPause() {
        hostResumed = false
        stop()
    }

    fun onHostDestroy() {
        hostResumed = false
        stop()
    }

    companion object {
        private const val TAG = "ChatLifecycleHelper"

        @Volatile
        private var instance: ChatLifecycleHelper? = null

        fun getInstance(): ChatLifecycleHelper {
            return instance ?: synchronized(this) {
                instance ?: ChatLifecycleHelper().also { instance = it }
            }
        }
    }
}
