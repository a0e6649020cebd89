/*
 * Callback for a change between the two video modes, with an empty default hook for showing audio.
 */
package com.valvavia.sly.android.listener

interface OnVideoModeListener {
    fun onVideoModeChanged(mode: VideoMode, support3gp: Boolean)

    fun onShowAudio() {

    }

    enum class VideoMode {
        /**
         * 竖屏
         */
        MODE_NORMAL,

        /**
         * 横屏
         */
        MODE_FULL_SCREEN
    }
}
